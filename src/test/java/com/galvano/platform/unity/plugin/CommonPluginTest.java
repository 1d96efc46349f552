/*
 * Drives the plugin's static entry points the way Unity does and checks each answer as the message
 * the SDK sends back to Unity. reply() waits on UnityHost for the message of one callback id,
 * checks that it goes to JoyplePluginObject.onComplete, checks "status" (1 with a result, 0 with
 * an "error" object), and returns "result". Screens are followed by hand: startedProxy() builds
 * the JoypleProxyActivity that the game started, and closeWebView() and policyReply() hand the
 * inner screen's result back to that proxy, which then replies. Compose screens are read through
 * their semantics tree by node(), search() and firstClickable(). NAME_ASCENDING runs the tests in
 * the order of their names, and they share the SDK's state in the process, so the letter prefixes
 * decide which test sees it first.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.galvano.host.UnityHost;
import com.galvano.platform.account.model.JoypleProfile;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.account.model.local.JoypleData;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleSchemeActivity;
import com.galvano.platform.common.core.JoypleSchemeManager;
import com.galvano.platform.common.core.JoypleSharedPreferenceManager;
import com.galvano.platform.common.policy.PolicyAndCountryActivity;
import com.galvano.platform.survey.SurveyScreens;
import com.galvano.platform.common.webview.model.WebViewActivity;
import com.galvano.platform.common.log.collection.JoypleLogManager;
import com.galvano.platform.common.log.collection.LogInfo;
import com.galvano.standin.CommonEndpoints;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The first jobs, called as Unity calls them: static CommonPlugin methods on the game's activity,
 * replies through UnitySendMessage, the platform's servers played by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommonPluginTest {

    /**
     * The game activity built for each test; screens are started from it, and the tests set device
     * facts such as the SIM operator and ANDROID_ID through its services.
     */
    private Activity mGame;

    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        mGame = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Messages sent to Unity by earlier tests or during the game's startup are dropped, so
        // reply() and the loop over UnityPlayer.sent in test c see only this test's messages.
        UnityPlayer.sent.clear();
    }

    /** Init and the QA config, as a game does first. */
    private static void initWithConfig() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // Server number 0 gives the QA config, the branch that test a checks; later requests in
        // the tests take their service URLs from it.
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);
        // The sent list is emptied once the config reply is read, so what follows sees only the
        // caller's own messages.
        UnityPlayer.sent.clear();
    }

    /** The proxy activity that the game started, created as Android would. */
    private ActivityController<JoypleProxyActivity> startedProxy() throws Exception {
        // Waits for the SDK's pending work on the game before reading the started intent, so the
        // check sees the screen that the call opened.
        UnityHost.awaitReplies();
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(JoypleProxyActivity.class.getName(), intent.getComponent().getClassName());
        // The proxy is built from the very intent the game sent, so the extras in it decide which
        // inner screen the proxy opens next.
        return Robolectric.buildActivity(JoypleProxyActivity.class, intent).setup();
    }

    /** Opens the web view screen that the proxy started, checks what it loads, presses close. */
    private void closeWebView(ActivityController<JoypleProxyActivity> proxy, String url) {
        // The proxy starts the web view for a result; the same intent is handed back at the end so
        // the proxy can match the result to it.
        Intent intent = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = screen.findViewById(JR.id("joyple_webview_content"));
        // An empty URL has nothing to load: the web view is hidden and the not-found view is shown
        // instead.
        if (url.isEmpty()) {
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(JR.id("joyple_webview_not_found")).getVisibility());
        } else {
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
        screen.findViewById(JR.id("webview_close")).performClick();
        assertTrue(screen.isFinishing());
        // Hands the closed screen's result to the proxy as Android would; this is what makes the
        // proxy send its reply to Unity.
        shadowOf(proxy.get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    /** The one reply to callbackId: its "result" object, after checking its status. */
    private static JSONObject reply(String callbackId, int status) throws Exception {
        // The message holds the receiving object, the method name and the JSON payload, in that
        // order.
        String[] message = UnityHost.awaitReply(callbackId);
        assertEquals("JoyplePluginObject", message[0]);
        assertEquals("onComplete", message[1]);
        JSONObject json = new JSONObject(message[2]);
        // The whole payload is the assertion's message, so a wrong status prints the error that
        // the SDK sent.
        assertEquals(message[2], status, json.getInt("status"));
        return json.getJSONObject("result");
    }

    @Test
    public void a_serviceUrlsComeFromTheConfigOfTheChosenServer() throws Exception {
        // Asked for before any config is loaded, a service URL is empty.
        assertEquals("", CommonPlugin.GetSystemServiceURL());

        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("qa", 0);
        // Each getter below must return the same string that the reply carried, since both are
        // read from the config just loaded.
        JSONObject qa = reply("qa", 1).getJSONObject("data");
        assertEquals("https://qa-branch.example/gbranch/sys", qa.getString("sys"));
        assertEquals(qa.getString("sys"), CommonPlugin.GetSystemServiceURL());
        assertEquals(qa.getString("account"), CommonPlugin.GetAccountServiceURL());
        assertEquals(qa.getString("content"), CommonPlugin.GetConentsServiceURL());
        assertEquals(qa.getString("bill"), CommonPlugin.GetBillingServiceURL());
        assertEquals(qa.getString("push"), CommonPlugin.GetMessageServiceURL());

        // An unknown server number falls back to QA; LIVE has its own branch.
        CommonPlugin.RequestJoypleServiceURL("live", 2);
        // After server 2 is loaded the getters follow the newest config: the account URL now comes
        // from the LIVE branch.
        assertEquals("https://branch.example/sys", reply("live", 1).getJSONObject("data").getString("sys"));
        assertEquals("https://branch.example/account", CommonPlugin.GetAccountServiceURL());
        // 7 is not a known server number, so the reply carries the QA branch again.
        CommonPlugin.RequestJoypleServiceURL("unknown", 7);
        assertEquals("https://qa-branch.example/gbranch/sys", reply("unknown", 1).getJSONObject("data").getString("sys"));
    }

    @Test
    public void b_initWithoutClientSecretFails() {
        // An empty secret is refused by throwing, before any reply to Unity; the message must name
        // the client secret.
        RuntimeException error = assertThrows(RuntimeException.class, () -> CommonPlugin.Init("", 1, 1, 0, "2022.3"));
        assertTrue(error.getMessage().contains("client secret"));
    }

    @Test
    public void c_nativeEventsReachTheFirstReceiverOnly() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.SetNativeEventReceiver("events");
        // The second name is ignored: only the first receiver stays registered.
        CommonPlugin.SetNativeEventReceiver("ignored");
        // A status change inside the SDK, here the auth screen showing, reaches the registered
        // receiver as an OnAuthShow event.
        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_AUTH_SHOW);
        assertEquals("OnAuthShow", reply("events", 1).getJSONObject("data").getString("eventName"));
        // Every message sent in this test is checked, so the ignored receiver never appears in any
        // payload.
        for (String[] message : UnityPlayer.sent) {
            assertTrue(!message[2].contains("\"ignored\""));
        }
    }

    @Test
    public void d_countryCodeAndMaintenanceComeFromTheServer() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // Country and maintenance requests use the loaded config, so the config is fetched first.
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);

        // The device has no mobile network code, so the server answers by the request's language.
        CommonPlugin.RequestCountryCode("country");
        assertEquals("US", reply("country", 1).getJSONObject("data").getString("code"));

        CommonPlugin.RequestMaintenanceInfo("maintenance");
        JSONObject info = reply("maintenance", 1).getJSONObject("data");
        assertEquals("Game 1 maintenance", info.getJSONObject("info").getString("title"));
        // The getter returns the stored maintenance data as the same JSON string that the reply
        // carried.
        assertEquals(info.toString(), CommonPlugin.GetMaintenanceInfo());
    }

    @Test
    public void e_deviceFacts() {
        // Both values come straight from the JVM's default locale and android.os.Build; no Init is
        // needed.
        assertEquals(Locale.getDefault().getLanguage(), CommonPlugin.GetDeviceLanguage());
        assertEquals(Build.MODEL, CommonPlugin.GetDeviceModel());
    }

    @Test
    public void f_theLanguageSelectsTheTextsOfTheAssetDatabase() {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // The language picks which texts the asset databases return, for UI strings and for
        // country names alike.
        CommonPlugin.SetJoypleLanguage("en");
        assertEquals("Country/region settings", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("South Korea", CountryDataAdapter.GetInstance().getString("KR"));

        // The code is stored in lower case: "KO" reads back as "ko".
        CommonPlugin.SetJoypleLanguage("KO");
        assertEquals("ko", CommonPlugin.GetJoypleLanguage());
        // The same keys now return the texts stored for "ko".
        assertEquals("\uAD6D\uAC00\u00B7\uC9C0\uC5ED \uC124\uC815", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("\uB300\uD55C\uBBFC\uAD6D", CountryDataAdapter.GetInstance().getString("KR"));

        // "vn" is kept as "vi"; a language without its own text falls back to English, an unknown key to the default.
        CommonPlugin.SetJoypleLanguage("vn");
        assertEquals("vi", CommonPlugin.GetJoypleLanguage());
        assertEquals("Country/region settings", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("fallback", LanguageDataAdapter.GetInstance().getString("no_such_key", "fallback"));
    }

    @Test
    public void g_flagsAreReadBackWhereTheCodeReadsThem() {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        JoypleGameInfoManager info = JoypleGameInfoManager.GetInstance();
        // Three flags are read back through CommonPlugin's getters and four through
        // JoypleGameInfoManager, where the SDK reads them.
        CommonPlugin.SetVTCEnabled(true, false);
        CommonPlugin.SetChinaBuild(true);
        CommonPlugin.SetIsOneStoreIapReleaseMode(true);
        CommonPlugin.SetGalaxyStoreIapReleaseMode(true);
        CommonPlugin.SetEnableFBRestrictionUI(true);
        CommonPlugin.SetEnableRevokeWithdrawalUI(true);
        CommonPlugin.SetUseChineseRealNameDuplicate(false);
        assertTrue(CommonPlugin.GetVTCEnabled() && CommonPlugin.IsChinaBuild() && CommonPlugin.IsOneStoreIapReleaseMode());
        assertTrue(info.isGalaxyStoreIapRelease() && info.isEnableFBRestrictionUI() && info.isEnableRevokeWithdrawalUI()
                && !info.isEnableChineseRelaNameDuplicate());
        // Setting the flags back to false shows that the getters read the current value.
        CommonPlugin.SetVTCEnabled(false, false);
        CommonPlugin.SetChinaBuild(false);
        CommonPlugin.SetIsOneStoreIapReleaseMode(false);
        assertFalse(CommonPlugin.GetVTCEnabled() || CommonPlugin.IsChinaBuild() || CommonPlugin.IsOneStoreIapReleaseMode());
    }

    @Test
    public void h_deviceMccIdAndTheCountryOfTheMcc() throws Exception {
        // The SIM operator "45005" is MCC 450 followed by MNC 05, so GetDeviceMCC is expected to
        // return its first three digits, "450".
        shadowOf(mGame.getSystemService(TelephonyManager.class)).setSimOperator("45005");
        // The device id is expected to be exactly this ANDROID_ID value.
        Settings.Secure.putString(mGame.getContentResolver(), Settings.Secure.ANDROID_ID, "6c3a9f2b81d04e57");
        initWithConfig();
        assertEquals("450", CommonPlugin.GetDeviceMCC());
        assertEquals("6c3a9f2b81d04e57", CommonPlugin.GetDeviceId());
        // The country is asked for by the MCC just read; for 450 the server answers KR.
        CommonPlugin.RequestCountryCodeByMcc("mcc");
        assertEquals("KR", reply("mcc", 1).getJSONObject("data").getString("code"));
        assertEquals(30, CommonPlugin.GetAuthUnlinkLimitPeriod());
    }

    @Test
    public void i_toastClipboardEmulatorAndShare() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // A toast takes no callback id; the check reads Robolectric's latest toast.
        CommonPlugin.ShowToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        // Copying replies through its callback and leaves the text as the first item of the
        // primary clip.
        CommonPlugin.CopyText("copy", "ABCD-1234");
        reply("copy", 1);
        ClipboardManager clipboard = (ClipboardManager) mGame.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABCD-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        CommonPlugin.CheckEmulator("emulator");
        // Only the presence of the key is checked, not its value.
        assertTrue(reply("emulator", 1).getJSONObject("data").has("is_emulator"));

        CommonPlugin.ShowShareUI("share", "Join me");
        ActivityController<JoypleProxyActivity> proxy = startedProxy();
        // The proxy opens a system chooser whose EXTRA_INTENT is the send intent carrying the
        // text.
        Intent chooser = shadowOf(proxy.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_TEXT));
        // Returning RESULT_OK to the proxy is what sends the share reply.
        shadowOf(proxy.get()).receiveResult(chooser, Activity.RESULT_OK, null);
        reply("share", 1);
    }

    @Test
    public void j_webViewLoadsTheGivenPageAndAnEmptyUrlShowsNotFound() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.ShowWebviewByUI("web", false, "https://qa-branch.example/gbranch/page/event");
        closeWebView(startedProxy(), "https://qa-branch.example/gbranch/page/event");
        reply("web", 1);

        // An empty URL still opens the web view screen, and the call still replies once that
        // screen is closed.
        CommonPlugin.ShowWebviewByUI("empty", true, "");
        closeWebView(startedProxy(), "");
        reply("empty", 1);
    }

    @Test
    public void k_couponsAreTakenOnceForTheLoggedInUserAndUnknownCodesRefused() throws Exception {
        initWithConfig();
        // Without a login there is no user key to encrypt, and the code fails before any request.
        CommonPlugin.RegisterCoupon("guest", "SPRING26");
        assertEquals(-1000, reply("guest", 0).getJSONObject("error").getInt("error_code"));

        // The profile that a login stores (the account area's model of /v2/users/info).
        JoypleData.getInstance().castAndStoreJoypleObject(JoypleObject.Factory.create(
                new JSONObject("{\"user_info\":{\"user_key\":\"1001\",\"userkey\":\"1001\"}}")).cast(JoypleProfile.class));
        // With a user key stored the code is accepted with status 1.
        CommonPlugin.RegisterCoupon("first", "SPRING26");
        reply("first", 1);
        // The same code in lower case counts as the code already taken, so the server refuses it
        // with -302.
        CommonPlugin.RegisterCoupon("again", "spring26");
        assertEquals(-302, reply("again", 0).getJSONObject("error").getInt("error_code"));
        // A code the server does not know is refused with -301.
        CommonPlugin.RegisterCoupon("unknown", "NO");
        assertEquals(-301, reply("unknown", 0).getJSONObject("error").getInt("error_code"));
        // The stored profile is removed before the coupon screen; its URL is only checked up to
        // "uid=", so that check holds with or without a user.
        JoypleData.getInstance().clear();

        CommonPlugin.ShowCouponByUI("coupons");
        ActivityController<JoypleProxyActivity> proxy = startedProxy();
        // peek leaves the started intent in place, so closeWebView can take it again.
        Intent intent = shadowOf(proxy.get()).peekNextStartedActivityForResult().intent;
        String url = intent.getStringExtra("joyple_webview_url");
        assertTrue(url, url.startsWith("https://qa-branch.example/gbranch/sys/coupon/event?gcode=1&uid="));
        closeWebView(proxy, url);
        reply("coupons", 1);
    }

    @Test
    public void l_noticesForTheGameAndTheUsersLevel() throws Exception {
        initWithConfig();
        CommonPlugin.RequestNoticeInfos("notices");
        JSONObject notices = reply("notices", 1).getJSONObject("data");
        assertEquals("Game 1 notice", notices.getJSONArray("noticeList").getJSONObject(0).getString("title"));
        // Level 10 and VIP 2 are sent to the server, which names both in the notice title it
        // returns.
        CommonPlugin.RequestNoticeInfosWithUserData("level", 10, 2);
        assertEquals("Game 1 notice for level 10, vip 2",
                reply("level", 1).getJSONObject("data").getJSONArray("noticeList").getJSONObject(0).getString("title"));
    }

    @Test
    public void m_maintenanceNoticeShowsAndItsCloseReplies() throws Exception {
        initWithConfig();
        // The maintenance info is loaded before the dialog is asked for.
        CommonPlugin.RequestMaintenanceInfo("maintenance");
        reply("maintenance", 1);
        CommonPlugin.ShowMaintenanceInfoByUI("notice");
        // Waits for the SDK's work on the game, so the dialog exists before it is read.
        UnityHost.awaitReplies();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pressing the positive button closes the notice, and that is what sends the reply.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        reply("notice", 1);
    }

    @Test
    public void n_policyInfoAndTheUsersAgreement() throws Exception {
        initWithConfig();
        CommonPlugin.RequestPolicyInfo("policies");
        JSONObject info = reply("policies", 1).getJSONObject("data");
        // Three policies come back, with SERVICE first.
        assertEquals(3, info.getJSONArray("info").length());
        assertEquals("SERVICE", info.getJSONArray("info").getJSONObject(0).getString("type"));

        CommonPlugin.CheckUserPolicy("before");
        assertEquals("N", reply("before", 1).getJSONObject("data").getJSONArray("policyList").getJSONObject(0).getString("agreed"));
        // Only SERVICE and PRIVACY name policies of the game; the UNKNOWN entry does not fail the
        // call.
        CommonPlugin.UpdateUserPolicy("update", "{\"agreedPolicyList\":[{\"type\":\"SERVICE\",\"agreed\":\"Y\"},"
                + "{\"type\":\"PRIVACY\",\"agreed\":\"Y\"},{\"type\":\"UNKNOWN\",\"agreed\":\"Y\"}]}");
        reply("update", 1);
        // Without the list nothing is agreed to, and Unity still hears back.
        CommonPlugin.UpdateUserPolicy("none", "{}");
        reply("none", 1);
        CommonPlugin.CheckUserPolicy("after");
        org.json.JSONArray list = reply("after", 1).getJSONObject("data").getJSONArray("policyList");
        // The first two entries read Y after the update, and the third stays N; neither the
        // UNKNOWN entry nor the empty update changed it.
        assertEquals("Y", list.getJSONObject(0).getString("agreed"));
        assertEquals("Y", list.getJSONObject(1).getString("agreed"));
        assertEquals("N", list.getJSONObject(2).getString("agreed"));
    }

    @Test
    public void o_ageRangeFromTheTestConfig() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // Both flags are stored in JoypleGameInfoManager and read back there.
        CommonPlugin.SetAgeVerificationUIEnabled(false);
        CommonPlugin.SetAgeCheckOnLoginEnabled(false);
        assertFalse(JoypleGameInfoManager.GetInstance().isAgeVerificationUIEnabled());
        assertFalse(JoypleGameInfoManager.GetInstance().isAgeCheckOnLoginEnabled());

        // The test config sets the answer that GetAgeRange gives: state and both bounds come back
        // unchanged.
        CommonPlugin.SetAgeRangeTestConfig("{\"user_state\":\"SUPERVISED\",\"age_lower\":13,\"age_upper\":15}");
        CommonPlugin.GetAgeRange("age");
        JSONObject age = reply("age", 1).getJSONObject("data");
        assertEquals("SUPERVISED", age.getString("user_state"));
        assertEquals(13, age.getInt("age_lower"));
        assertEquals(15, age.getInt("age_upper"));

        // Play cannot tell (MARKET_REQUIRED): the user's range falls back to what the account server
        // keeps for the key, and without one to an unknown range.
        CommonPlugin.SetAgeRangeTestConfig("{\"user_state\":\"MARKET_REQUIRED\"}");
        // The second argument is the user key, 1001, the same key as in the coupon test.
        CommonPlugin.GetAgeRange("market", "1001");
        JSONObject unknown = reply("market", 1).getJSONObject("data");
        assertEquals("UNKNOWN", unknown.getString("user_state"));
        // -1 stands for an unknown lower bound.
        assertEquals(-1, unknown.getInt("age_lower"));
    }

    @Test
    public void o2_externalLinksAndTheGoogleLinkCheck() throws Exception {
        initWithConfig();
        CommonPlugin.ShowExternalLink("shop", 0, 1, "https://shop.example/item/7");
        ActivityController<JoypleProxyActivity> proxy = startedProxy();
        String url = shadowOf(proxy.get()).peekNextStartedActivityForResult().intent.getStringExtra("joyple_webview_url");
        assertEquals("https://qa-branch.example/page/external?type=WEBSHOP&to=https%3A%2F%2Fshop.example%2Fitem%2F7", url);
        closeWebView(proxy, url);
        reply("shop", 1);

        // With the two numbers swapped the link leaves the SDK: the reply comes at once and the
        // game starts an ACTION_VIEW intent, here with type LOUNGE.
        CommonPlugin.ShowExternalLink("lounge", 1, 0, "https://lounge.example/");
        reply("lounge", 1);
        Intent view = shadowOf(mGame).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://qa-branch.example/page/external?type=LOUNGE&to=https%3A%2F%2Flounge.example%2F", view.getDataString());

        // The server knows no Google-linked account of this device (-100): that is a success with false.
        CommonPlugin.CheckExistGoogleUser("google");
        assertFalse(reply("google", 1).getJSONObject("data").getBoolean("is_exist"));
    }

    @Test
    public void p_inAppUpdateGoesToPlayWhichCannotAnswerHere() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.CheckUpdate("check");
        CommonPlugin.ShowUpdate("show", 0);
        CommonPlugin.InstallUpdate("install");
        // All three calls go to Play's in-app update, which cannot answer here; each fails with
        // -615 and a message that names the Play Store.
        for (String call : new String[] { "check", "show", "install" }) {
            JSONObject error = reply(call, 0).getJSONObject("error");
            assertEquals(-615, error.getInt("error_code"));
            assertTrue(error.getString("error_message"), error.getString("error_message").contains("Play Store"));
        }
    }

    @Test
    public void q_aJoypleLinkReachesTheSchemeListener() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // A one-element array lets the lambda store the listener's result for the checks below.
        JSONObject[] got = new JSONObject[1];
        JoypleSchemeManager.INSTANCE.setSchemeListener(result -> got[0] = result.getContent());
        // The callback parameter is the Base64 of a reply JSON; NO_WRAP keeps line breaks out of
        // the encoding, and so out of the URI.
        String data = Base64.encodeToString("{\"status\":1,\"result\":{\"state\":\"done\"}}".getBytes("UTF-8"), Base64.NO_WRAP);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("joyple://result?callback=" + data));
        view.setPackage(mGame.getPackageName());
        ResolveInfo info = mGame.getPackageManager().resolveActivity(view, 0);
        assertEquals(JoypleSchemeActivity.class.getName(), info.activityInfo.name);
        view.setClassName(mGame, info.activityInfo.name);
        ActivityController<JoypleSchemeActivity> link = Robolectric.buildActivity(JoypleSchemeActivity.class, view);
        // The activity is marked as not being the task root before setup; the check below then
        // expects it to finish after handing the content to the listener.
        shadowOf(link.get()).setIsTaskRoot(false);
        link.setup();
        // The listener receives the reply's result object, so "state" is read straight from it.
        assertEquals("done", got[0].getString("state"));
        assertTrue(link.get().isFinishing());
    }

    @Test
    public void r_clientLogsOfTheConfiguredLevelGoToTheLogServer() throws Exception {
        initWithConfig();
        // CLIENT_LOGS keeps every log the server received in earlier tests as well; counting from
        // here isolates this test's logs.
        int before = CommonEndpoints.CLIENT_LOGS.size();
        // The config's log level 2 lets errors through and keeps info logs back.
        JoypleLogManager.getInstance().sendInfoLog(LogInfo.LogSubType.JOYPLE, 13000, "kept back");
        JoypleLogManager.getInstance().sendErrorLog(LogInfo.LogSubType.SYSTEM, 13020, -7, "market info failed");
        UnityHost.awaitReplies();
        // Logs are sent in the background, so this polls every 20 ms for up to 15 s until a new
        // one arrives; after that exactly one more is required.
        for (long end = System.currentTimeMillis() + 15000; CommonEndpoints.CLIENT_LOGS.size() == before && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, CommonEndpoints.CLIENT_LOGS.size());
        JSONObject log = CommonEndpoints.CLIENT_LOGS.get(before);
        assertEquals("13020", log.getString("log_code"));
        assertEquals("system", log.getString("log_sub_type"));
        assertTrue(log.getString("data"), log.getString("data").contains("market info failed"));
        // joyple_log is itself a JSON string inside the log record, so it is parsed again.
        assertEquals("error", new JSONObject(log.getString("joyple_log")).getString("log_type"));
    }

    /** The merged semantics node of a Compose screen whose text is the given one, or null. */
    private static SemanticsNode node(Activity screen, String text) {
        // Five 100 ms steps of the main looper, half a second in all, let Compose finish before
        // the semantics tree is read.
        for (int i = 0; i < 5; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        return search(composeRoot(screen.getWindow().getDecorView()).getSemanticsOwner().getRootSemanticsNode(), text);
    }

    /**
     * Depth-first search of the view tree for the first view that is a Compose root; null when the
     * window holds none.
     */
    private static ViewRootForTest composeRoot(View view) {
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewRootForTest found = composeRoot(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth-first, in pre-order: a node matches when any of its text values equals the text
     * exactly, and the first match wins.
     */
    private static SemanticsNode search(SemanticsNode node, String text) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (Object t : config.get(SemanticsProperties.INSTANCE.getText())) {
                if (text.equals(t.toString())) return node;
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = search(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** Presses the Compose control that shows the text. */
    static void press(Activity screen, String text) {
        SemanticsNode node = node(screen, text);
        assertNotNull("no " + text + " on the screen", node);
        // The onClick action is invoked directly, as a tap on the control would.
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    /** Opens the policy screen that ShowPolicyUI starts, as the QA setting (a Unity player pref) picks it. */
    private ActivityController<PolicyAndCountryActivity> openPolicyScreen(String screenType) throws Exception {
        // The type is written to the player prefs file of the game's package; with null nothing is
        // written, so any value already stored stays.
        if (screenType != null) {
            // commit writes at once, so the value is in place before ShowPolicyUI runs.
            mGame.getSharedPreferences(mGame.getPackageName() + ".v2.playerprefs", Context.MODE_PRIVATE).edit()
                    .putString("joyple_sdk_qa_policy_test_type", screenType).commit();
        }
        // The SDK keeps its preferences for the process: each test starts with no agreement stored.
        JoypleSharedPreferenceManager.setAgreementStatus(mGame, false);
        CommonPlugin.ShowPolicyUI("policy");
        // The proxy and its intent are kept in fields so policyReply can hand the screen's result
        // back to that same proxy.
        mPolicyProxy = startedProxy();
        mPolicyIntent = shadowOf(mPolicyProxy.get()).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PolicyAndCountryActivity.class, mPolicyIntent).setup();
    }

    /**
     * Set by openPolicyScreen and read by policyReply, so each policy test must open the screen
     * before it asks for the reply.
     */
    private ActivityController<JoypleProxyActivity> mPolicyProxy;
    private Intent mPolicyIntent;

    private JSONObject policyReply(Activity screen, int status) throws Exception {
        assertTrue(screen.isFinishing());
        // The screen's own result code and data go back to the proxy, which turns them into the
        // policy reply.
        shadowOf(mPolicyProxy.get()).receiveResult(mPolicyIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return reply("policy", status);
    }

    @Test
    public void s_policyScreenAgreeToAllOnceAndThenNoMore() throws Exception {
        initWithConfig();
        Activity screen = openPolicyScreen(null).get();
        // The policy title includes the current language code, so the expected text is built from
        // GetJoypleLanguage.
        assertNotNull(node(screen, "SERVICE policy (" + CommonPlugin.GetJoypleLanguage() + ")"));
        press(screen, "Agree to all and start");
        org.json.JSONArray info = policyReply(screen, 1).getJSONObject("data").getJSONArray("info");
        assertEquals(3, info.length());
        for (int i = 0; i < info.length(); i++) {
            assertEquals("Y", info.getJSONObject(i).getString("agreed"));
        }
        // The agreement is kept: the next call replies at once with no policies and no screen.
        CommonPlugin.ShowPolicyUI("again");
        assertEquals(0, reply("again", 1).getJSONObject("data").getJSONArray("info").length());
    }

    @Test
    public void t_policyAndCountryScreenAgreedWithTheDevicesCountry() throws Exception {
        initWithConfig();
        Activity screen = openPolicyScreen("PolicyAndCountry").get();
        // The country that the server gave for this device is chosen first, by its name in the asset database.
        assertNotNull(node(screen, "United States"));
        // The agree button shows at its full height (the phone theme's 40dp), not cut at the content's minimum height.
        assertEquals(Math.round(40 * screen.getResources().getDisplayMetrics().density), SurveyScreens.height(screen, "Agree to all and start"));
        press(screen, "Agree to all and start");
        assertEquals("Y", policyReply(screen, 1).getJSONObject("data").getJSONArray("info").getJSONObject(0).getString("agreed"));
        // Agreeing also stores the chosen country as the user's country code.
        assertEquals("US", JoypleGameInfoManager.GetInstance().getUserCountryCode());
    }

    @Test
    public void u_countrySelectClosedWithoutAgreeing() throws Exception {
        initWithConfig();
        Activity screen = openPolicyScreen("CountrySelect").get();
        // The title's close control is the screen's first.
        assertNotNull(node(screen, "Country/region settings"));
        SemanticsNode close = firstClickable(composeRoot(screen.getWindow().getDecorView()).getSemanticsOwner().getRootSemanticsNode());
        close.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        // Closing without agreeing replies with status 0 and error -501.
        JSONObject error = policyReply(screen, 0).getJSONObject("error");
        assertEquals(-501, error.getInt("error_code"));
    }

    /**
     * Depth-first, in pre-order: returns the first node that has an onClick action, or null.
     */
    private static SemanticsNode firstClickable(SemanticsNode node) {
        if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = firstClickable(child);
            if (found != null) return found;
        }
        return null;
    }
}
