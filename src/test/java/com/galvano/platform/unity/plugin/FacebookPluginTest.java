package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.appevents.AccessTokenAppIdPair;
import com.facebook.appevents.AppEvent;
import com.facebook.appevents.AppEventDiskStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.PersistedEvents;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.account.ui.JoypleMainActivity;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Facebook, called as Unity calls FacebookPlugin and AuthPlugin: JoypleFacebookService loads
 * idp.facebook.FacebookService, which runs the Facebook SDK with the app id and client token that
 * the game registers as its Facebook provider. Facebook's servers are not here: the SDK's login
 * screen loads no page, and the test holds the event uploads back to find the events on the device.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FacebookPluginTest {

    public static final String PROVIDERS = "[{\"auth_type\":4,\"facebook_app_id\":\"100200300\",\"facebook_app_client_token\":\"fb-client-token\"}]";
    private static int sDevice;
    private Activity mGame;

    @Before
    public void startGame() throws Exception {
        // Granted at install, as the manifest asks. The device has no Play services: its ad id service can't be bound.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        mGame = AuthPluginTest.startOnDevice(String.format("6b2d8f4a1c3e%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            AuthPluginTest.reply("sign-out", 1);
        }
    }

    /** The proxy that a call started from the screen, created as Android would. */
    private static ActivityController<JoypleProxyActivity> startedProxy(Activity from) throws Exception {
        Intent[] proxy = new Intent[1];
        IdpSignInTest.await("the proxy", () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && JoypleProxyActivity.class.getName().equals(i.getComponent().getClassName())) proxy[0] = i;
            }
            return proxy[0] != null;
        });
        return Robolectric.buildActivity(JoypleProxyActivity.class, proxy[0]).setup();
    }

    private static WebView webViewOf(View root) {
        if (root instanceof WebView) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webViewOf(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Facebook's login screen, which the proxy started for a result: its web login dialog's page
     * fails to load (no network) when failPage, else the player backs out of it. Its result goes
     * back to the proxy.
     */
    private void facebookLogin(boolean failPage) throws Exception {
        facebookLogin(mGame, mGame, failPage);
    }

    /** The same, for a call made from the screen from, in the game's activity game. */
    public static void facebookLogin(Activity from, Activity game, boolean failPage) throws Exception {
        ActivityController<JoypleProxyActivity> proxy = startedProxy(from);
        Intent login = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login);
        shadowOf(screen.get()).setCallingActivity(new ComponentName(game, JoypleProxyActivity.class));
        screen.setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof com.facebook.internal.WebDialog) dialog = shown;
        }
        assertNotNull("Facebook's login dialog", dialog);
        if (failPage) {
            WebView web = webViewOf(dialog.getWindow().getDecorView());
            WebViewClient client = shadowOf(web).getWebViewClient();
            client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
        } else {
            dialog.cancel();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        shadowOf(proxy.get()).receiveResult(login, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    /** The events that Facebook's logger keeps on the device (their uploads held back), by name. */
    private static Map<String, JSONObject> storedEvents(String... names) throws Exception {
        File file = com.facebook.FacebookSdk.getApplicationContext().getFileStreamPath("AppEventsLogger.persistedevents");
        Map<String, JSONObject> events = new HashMap<>();
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !events.keySet().containsAll(List.of(names)); ) {
            if (!file.exists()) AppEventQueue.persistToDisk();
            long size = file.length();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Read once the logger has finished writing it.
            if (size == 0 || size != file.length()) continue;
            PersistedEvents stored = AppEventDiskStore.readAndClearStore();
            for (AccessTokenAppIdPair app : stored.keySet()) {
                assertEquals("100200300", app.getApplicationId());
                for (AppEvent event : stored.get(app)) events.put(event.getName(), event.getJSONObject());
            }
        }
        return events;
    }

    @Test
    public void a_appEventsAndPurchasesAreLoggedOnceFacebookIsSetUp() throws Exception {
        // Before a call has loaded the Facebook module, an event is not logged.
        FacebookPlugin.LogAppEvent("{'logEvent':'too_early'}");
        // Without the game's Facebook app id and client token the module does not start.
        FacebookPlugin.ExecuteGraphRequest("unset", "/me");
        JSONObject unset = AuthPluginTest.reply("unset", 0).getJSONObject("error");
        assertEquals(-530, unset.getInt("error_code"));
        assertEquals("Facebook authorization setting error.", unset.getString("error_message"));

        AuthPlugin.SetAuthProviders(PROVIDERS);
        // Uploads held back: a purchase would flush the queue at once, to a server that drops it.
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        FacebookPlugin.AddPermissions("user_friends");
        FacebookPlugin.ActivateApp("100200300");
        FacebookPlugin.LogAppEvent("{'logEvent':'level_up','valueToSum':3,'parameters':{'level':'4'}}");
        FacebookPlugin.LogAppEvent("{'logPurchase':1.99,'currency':'USD','parameters':{'item':'gem_100'}}");

        Map<String, JSONObject> events = storedEvents("level_up", "fb_mobile_purchase");
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.AUTO);
        assertTrue(events.toString(), events.containsKey("level_up") && events.containsKey("fb_mobile_purchase"));
        assertFalse(events.containsKey("too_early"));
        assertEquals(3, events.get("level_up").getDouble("_valueToSum"), 0);
        assertEquals("4", events.get("level_up").getString("level"));
        assertEquals(1.99, events.get("fb_mobile_purchase").getDouble("_valueToSum"), 0);
        assertEquals("USD", events.get("fb_mobile_purchase").getString("fb_currency"));
        assertEquals("gem_100", events.get("fb_mobile_purchase").getString("item"));
    }

    @Test
    public void b_graphRequestEndsInFacebooksLoginFailure() throws Exception {
        AuthPlugin.SetAuthProviders(PROVIDERS);
        FacebookPlugin.ExecuteGraphRequest("graph", "/me/friends");
        facebookLogin(true);
        JSONObject error = AuthPluginTest.reply("graph", 0).getJSONObject("error");
        assertEquals(-530, error.getInt("error_code"));
        assertTrue(error.getString("error_message"), error.getString("error_message").contains("ERR_NAME_NOT_RESOLVED"));
    }

    @Test
    public void c_uploadEndsCancelledWhenThePlayerLeavesFacebooksLogin() throws Exception {
        AuthPlugin.SetAuthProviders(PROVIDERS);
        FacebookPlugin.UploadImageToMediaLibrary("image");
        facebookLogin(false);
        JSONObject error = AuthPluginTest.reply("image", 0).getJSONObject("error");
        assertEquals(-530, error.getInt("error_code"));
        assertEquals("Facebook login canceled.", error.getString("error_message"));
    }

    @Test
    public void d_signInAndLinkEndInTheAccountServersRefusal() throws Exception {
        AuthPlugin.SetAuthProviders(PROVIDERS);
        // The login screen reaches no server: the sign-in ends in Facebook's failure.
        AuthPlugin.LoginWithType("facebook", 4);
        facebookLogin(true);
        JSONObject failed = AuthPluginTest.reply("facebook", 0).getJSONObject("error");
        assertEquals(-530, failed.getInt("error_code"));
        assertEquals("net::ERR_NAME_NOT_RESOLVED", failed.getString("error_message"));
        assertFalse(AuthPlugin.IsLoggedIn());

        // A token that the game got from Facebook goes to the account server, which can't check it with Facebook here.
        AuthPlugin.LoginWithType("token", 4, "EAAB-fb-token");
        assertEquals(-530, AuthPluginTest.errorCode("token"));
        // The token was for that one sign-in: a plain one opens Facebook's screen again.
        AuthPlugin.LoginWithType("plain", 4);
        facebookLogin(false);
        assertEquals("Facebook login canceled.", AuthPluginTest.reply("plain", 0).getJSONObject("error").getString("error_message"));

        // A refused link keeps the guest signed in, and the server's code comes back as it is.
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        AuthPlugin.LinkServiceWithAuthType("link", 4, "EAAB-fb-token");
        assertEquals(-145, AuthPluginTest.errorCode("link"));
        AuthPlugin.LinkServiceWithAuthType("plain-link", 4);
        facebookLogin(false);
        assertEquals(-530, AuthPluginTest.errorCode("plain-link"));
        assertTrue(AuthPlugin.IsLoggedIn());
    }

    @Test
    public void e_restrictionNoticesFacebookButtonShowsTheFailure() throws Exception {
        AuthPlugin.SetAuthProviders(PROVIDERS);
        // The login screen's Facebook button opens the restriction notice, whose own Facebook button signs in.
        Intent intent = new Intent(mGame, JoypleMainActivity.class).putExtra("joyple_main_ui_type", JoypleUIType.LOGIN_UI.getLoginUIType());
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, intent).setup().get();
        screen.findViewById(JR.id("joyple_login_facebook_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(JR.id("joyple_login_facebook_layout")).performClick();
        facebookLogin(screen, mGame, true);
        IdpSignInTest.await("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(-530)"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void f_debugFlagIsHandedToFacebooksSdk() throws Exception {
        AuthPlugin.SetAuthProviders(PROVIDERS);
        FacebookPlugin.SetIsDebugEnabled(true);
        assertTrue(com.facebook.FacebookSdk.isDebugEnabled());
        FacebookPlugin.SetIsDebugEnabled(false);
    }
}
