package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvano.host.UnityHost;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleSchemeActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.telvazo.gamesdk.AuthenActivity;
import vn.telvazo.gamesdk.FakeAndroidKeyStore;
import vn.telvazo.gamesdk.R;

/**
 * The providers' sign-in and link, called as Unity calls AuthPlugin: JoypleAuthService loads each
 * client by its auth type, the client runs its provider's screen (played here as the device would:
 * the web pages come from the stand-in server, whose links and scripts the test follows as a
 * browser or web view engine would), and the platform's sign-in goes through the stand-in account
 * server, which checks the provider's token.
 */
@RunWith(RobolectricTestRunner.class)
public class IdpSignInTest {

    /**
     * Counter for the device id suffix. The %04d format turns each increment into a zero-padded
     * four-digit tail, so 1 becomes 0001.
     */
    private static int sDevice;
    private Activity mGame;

    @Before
    public void startGame() throws Exception {
        mGame = AuthPluginTest.startOnDevice(String.format("7a1c9c2e7b1d%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        // Only a test that ended signed in needs the logout. Its reply is awaited so the sign-out
        // has finished before the next test's startGame.
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            AuthPluginTest.reply("sign-out", 1);
        }
    }

    /**
     * Polls the condition every 20 ms for up to 15 s, idling the main looper between checks so
     * posted work can change the result. On timeout it fails the test, naming what it waited for.
     * After success it idles once more so work posted by the last step also runs.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The proxy activity that the sign-in started from the game, created as Android would. */
    private ActivityController<JoypleProxyActivity> startedProxy() throws Exception {
        // Uses the last proxy the game started, so a proxy left over from an earlier sign-in in
        // the same test is skipped.
        return Robolectric.buildActivity(JoypleProxyActivity.class, started(mGame, JoypleProxyActivity.class)).setup();
    }

    /**
     * Sends a GET, or a form-encoded POST when post is non-null. Each Bundle entry is sent as a
     * request header. The whole body comes back as UTF-8. An error status makes getInputStream
     * throw, which fails the calling test.
     */
    static String fetch(String url, String post, Bundle headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (headers != null) for (String name : headers.keySet()) c.setRequestProperty(name, headers.getString(name));
        if (post != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            in.transferTo(page);
            return page.toString("UTF-8");
        }
    }

    /**
     * Returns the first capture group of the first match and asserts that a match exists. The
     * failure message includes the whole text that was searched.
     */
    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(regex + " in " + text, m.find());
        return m.group(1);
    }

    /**
     * Depth-first search, checking the root first, for the first view of the given type. Returns
     * null when the tree has none.
     */
    private static <T extends View> T viewOf(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = viewOf(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Apple's web view screen: the page that it posts for, whose button's script the test runs. */
    private void appleWebSignIn(ActivityController<JoypleProxyActivity> proxy, String button) throws Exception {
        Intent intent = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        // Builds the screen from its class name via reflection, so this test class has no
        // compile-time reference to the Apple module.
        assertEquals("com.galvano.platform.idp.apple.AppleWebViewActivity", intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        WebView web = viewOf(screen.getWindow().getDecorView(), WebView.class);
        String url = intent.getExtras().getString("joyple_webview_url");
        assertTrue(url, url.endsWith("/account/v2/thirdparty/auth"));
        // Posts the same form the web view would, with login_type 31 matching the Apple auth type,
        // to get the page whose buttons carry setMessage('...') calls.
        String page = fetch(url, "login_type=31&client_secret=client-secret", null);
        // Captures the argument of the setMessage call in the onclick of the button labelled by
        // button, for example Continue or Cancel.
        String message = find(page, "setMessage\\('([^']*)'\\)\">" + button);
        // The object that the web view registered under the name Signinwithapple. Its setMessage
        // is invoked by reflection, as the page script would call it, and setAccessible allows the
        // call whatever the method's access.
        Object bridge = shadowOf(web).getJavascriptInterface("Signinwithapple");
        Method setMessage = bridge.getClass().getDeclaredMethod("setMessage", String.class);
        setMessage.setAccessible(true);
        setMessage.invoke(bridge, message);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Hands the screen's result code and intent to the proxy, as onActivityResult would.
        shadowOf(proxy.get()).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A browser with custom tabs on the device; the tab opened on the proxy, its page followed to the joyple link. */
    private void browserSignIn(ActivityController<JoypleProxyActivity> proxy, String provider) throws Exception {
        // The custom tab is a plain ACTION_VIEW intent whose data is the sign-in URL. Its
        // login_type carries the provider's name in upper case, for example DISCORD or X.
        Intent tab = shadowOf(proxy.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        String url = tab.getDataString();
        assertTrue(url, url.contains("/account/v2/thirdparty/auth/web?") && url.contains("login_type=" + provider));
        String link = find(fetch(url, null, tab.getBundleExtra("com.android.browser.headers")), "href=\"(joyple://[^\"]+)\"");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(mGame.getPackageName());
        // Resolves the link within the game's own package and names the activity that handles it
        // there, so the scheme activity is the one built below.
        view.setClassName(mGame, mGame.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityController<JoypleSchemeActivity> scheme = Robolectric.buildActivity(JoypleSchemeActivity.class, view);
        // Set before setup, so the activity already sees itself as not the task root when it is
        // created.
        shadowOf(scheme.get()).setIsTaskRoot(false);
        scheme.setup();
    }

    /**
     * Registers a browser that handles http and https views and offers a custom tabs service.
     * Without it, the X link below ends in -551.
     */
    private static void installBrowser() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName("org.example.browser", "org.example.browser.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("https");
        web.addDataScheme("http");
        pm.addIntentFilterForActivity(main, web);
        ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
        pm.addServiceIfNotPresent(tabs);
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
    }

    /**
     * True when the signed-in profile lists a service of that type, for example "apple" after the
     * Apple sign-in.
     */
    static boolean linked(String serviceType) {
        return Profile.INSTANCE.getServices().stream().anyMatch(s -> serviceType.equals(s.getServiceType()));
    }

    @Test
    public void appleSignsInThroughItsWebPageAndACancelledPageIsCancel() throws Exception {
        AuthPlugin.LoginWithType("cancel", 31);
        appleWebSignIn(startedProxy(), "Cancel");
        // -501 is the result these tests expect from each provider's cancelled or closed screen.
        assertEquals(-501, AuthPluginTest.errorCode("cancel"));
        assertFalse(AuthPlugin.IsLoggedIn());

        AuthPlugin.LoginWithType("apple", 31);
        appleWebSignIn(startedProxy(), "Continue");
        AuthPluginTest.reply("apple", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        // After the Apple sign-in, the current auth type is 31, the same value passed to
        // LoginWithType.
        assertEquals(31, AuthPlugin.GetCurrentAuthType());
        assertTrue(linked("apple"));
    }

    @Test
    public void discordSignsInThroughTheCustomTabsPage() throws Exception {
        // The Discord flow opens in a custom tab, so it needs the browser that installBrowser
        // registers.
        installBrowser();
        AuthPlugin.LoginWithType("discord", 45);
        browserSignIn(startedProxy(), "DISCORD");
        AuthPluginTest.reply("discord", 1);
        assertEquals(45, AuthPlugin.GetCurrentAuthType());
        assertTrue(linked("discord"));
    }

    @Test
    public void xLinksToTheGuestAndAClosedTabIsCancel() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        // Without a browser that has custom tabs there is no X sign-in.
        AuthPlugin.LinkServiceWithAuthType("none", 6);
        assertEquals(-551, AuthPluginTest.errorCode("none"));

        installBrowser();
        AuthPlugin.LinkServiceWithAuthType("closed", 6);
        // Pausing and resuming the proxy with no result, as happens when the player closes the
        // tab, ends the link as cancelled.
        startedProxy().pause().resume();
        assertEquals(-501, AuthPluginTest.errorCode("closed"));

        AuthPlugin.LinkServiceWithAuthType("link", 6);
        browserSignIn(startedProxy(), "X");
        AuthPluginTest.reply("link", 1);
        // The account server keeps the link: it may not be undone within its limit period.
        AuthPlugin.UnLinkServiceWithAuthType("unlink", 6);
        // Unlinking is refused with -223.
        assertEquals(-223, AuthPluginTest.errorCode("unlink"));
    }

    /**
     * The last screen of the given class that `from` started, once there is one. Robolectric keeps
     * one list of started screens: those of an earlier sign-in come first.
     */
    static Intent started(Activity from, Class<?> screen) throws Exception {
        // Each poll drains every started intent and keeps the last match, so a screen left from an
        // earlier sign-in in the same test is passed over.
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Looks first in the fragment currently shown in R.id.container, then falls back to the
     * activity's own views.
     */
    static View shownView(AuthenActivity a, int id) throws Exception {
        Fragment front = a.getSupportFragmentManager().findFragmentById(R.id.container);
        View v = front != null && front.getView() != null ? front.getView().findViewById(id) : null;
        return v != null ? v : a.findViewById(id);
    }

    /**
     * Waits until the view exists and is shown, then asserts that performClick found a click
     * listener. The idle afterwards lets the click's effects run.
     */
    static void click(AuthenActivity a, int id) throws Exception {
        await("view " + id, () -> {
            try {
                View v = shownView(a, id);
                return v != null && v.isShown();
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(shownView(a, id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void vtcSignsInThroughTheLoginSdksScreenAndItsCloseIsCancel() throws Exception {
        // FakeAndroidKeyStore.install is called before any VTC call or screen in this test.
        FakeAndroidKeyStore.install();
        AuthPlugin.SetAuthProviders("[{\"auth_type\":38,\"vtc_client_id\":\"vtc-client\","
                + "\"vtc_client_secret\":\"a-client-secret-of-32-bytes-or-more-vtc\"}]");
        // Until the game turns VTC on, there is no VTC sign-in.
        AuthPlugin.LoginWithType("off", 38);
        assertEquals(-699, AuthPluginTest.errorCode("off"));
        // After this call, the same LoginWithType no longer fails with -699 and opens the login
        // screen instead.
        CommonPlugin.SetVTCEnabled(true, false);

        // The first sign-in opens the screen only once the login SDK is set up as VTC asks: without Quick login.
        AuthPlugin.LoginWithType("closed", 38);
        AuthenActivity login = Robolectric.buildActivity(AuthenActivity.class, started(mGame, AuthenActivity.class)).setup().get();
        // The Quick login button is hidden on the very first screen opened.
        assertEquals(View.GONE, shownView(login, R.id.btn_quick_login).getVisibility());
        click(login, R.id.btn_close);
        assertEquals(-501, AuthPluginTest.errorCode("closed"));
        // Back ends the screen as its close does.
        AuthPlugin.LoginWithType("back", 38);
        AuthenActivity left = Robolectric.buildActivity(AuthenActivity.class, started(mGame, AuthenActivity.class)).setup().get();
        // A down event then an up event, as a real back press sends both.
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        left.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(-501, AuthPluginTest.errorCode("back"));
        assertTrue(left.isFinishing());

        // A new player registers on the login SDK's screen, which signs them in.
        AuthPlugin.LoginWithType("vtc", 38);
        // Each attempt builds a new screen from the last AuthenActivity intent the game started.
        AuthenActivity a = Robolectric.buildActivity(AuthenActivity.class, started(mGame, AuthenActivity.class)).setup().get();
        click(a, R.id.txt_register);
        await("register form", () -> {
            try {
                return shownView(a, R.id.edt_username) != null;
            } catch (Exception e) {
                return false;
            }
        });
        ((android.widget.EditText) shownView(a, R.id.edt_username)).setText("idp" + System.nanoTime() % 1000000);
        ((android.widget.EditText) shownView(a, R.id.edt_password)).setText("secret12");
        // Registering and then finishing completes the VTC screen, and the platform sign-in reply
        // follows under the tag vtc.
        click(a, R.id.btn_register);
        click(a, R.id.btn_finish);
        AuthPluginTest.reply("vtc", 1);
        assertEquals(38, AuthPlugin.GetCurrentAuthType());
        assertTrue(linked("vtc"));
    }

    @Test
    public void googleSignInEndsInTheLibrarysFailureWithoutPlayServices() throws Exception {
        // Without the game's web client id there is no Google sign-in.
        AuthPlugin.LoginWithType("unset", 5);
        assertEquals(-533, AuthPluginTest.errorCode("unset"));

        // With a web client id set, the same auth type now gets past the -533 check and starts the
        // library's sign-in screen.
        AuthPlugin.SetAuthProviders("[{\"auth_type\":5,\"google_server_id\":\"web-client.apps.example\"}]");
        AuthPlugin.LoginWithType("google", 5);
        ActivityController<JoypleProxyActivity> proxy = startedProxy();
        Intent hub = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", hub.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(Class.forName(hub.getComponent().getClassName()).asSubclass(Activity.class), hub)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The library's activity finishes on its own during setup and the idle, leaving a result
        // to hand back to the proxy.
        assertTrue(screen.isFinishing());
        shadowOf(proxy.get()).receiveResult(hub, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The library's screen finds no Play services to sign in with: Google's failure (-528).
        assertEquals(-528, AuthPluginTest.errorCode("google"));
        assertFalse(AuthPlugin.IsLoggedIn());

        // A token that the game got from Google goes to the account server, which can't check it with Google here.
        AuthPlugin.LoginWithType("guest", 1);
        AuthPluginTest.reply("guest", 1);
        AuthPlugin.LinkServiceWithAuthType("token", 5, "google-id-token");
        assertEquals(-145, AuthPluginTest.errorCode("token"));
        // The token held for that one link: a plain link opens Google's screen again.
        AuthPlugin.LinkServiceWithAuthType("plain", 5);
        // The plain link starts the same component as the first Google attempt, so the token from
        // the earlier link was not reused.
        assertEquals(hub.getComponent(), shadowOf(startedProxy().get()).getNextStartedActivityForResult().intent.getComponent());
    }

    /** LINE's sign-in screen (the stand-in's), started by the proxy; the button pressed, its result handed back. */
    private static void lineSignIn(ActivityController<JoypleProxyActivity> proxy, int button) throws Exception {
        // Only the button and the result are driven. In the test below, button2 cancels and
        // button1 signs in.
        Intent intent = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(com.linecorp.linesdk.auth.internal.LineAuthenticationActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(button).performClick());
        assertTrue(screen.isFinishing());
        shadowOf(proxy.get()).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void lineSignsInWithItsIdTokenAndACancelledScreenIsCancel() throws Exception {
        AuthPlugin.LoginWithType("cancel", 44);
        lineSignIn(startedProxy(), android.R.id.button2);
        assertEquals(-501, AuthPluginTest.errorCode("cancel"));

        AuthPlugin.LoginWithType("line", 44);
        lineSignIn(startedProxy(), android.R.id.button1);
        // A successful LINE sign-in is answered with 1, unlike the cancelled screen above.
        AuthPluginTest.reply("line", 1);
        assertEquals(44, AuthPlugin.GetCurrentAuthType());
        assertTrue(linked("line"));
    }
}
