/*
 * Drives the account View screens as a user would, against the server. Each test starts the game
 * activity with a new device ID through AuthPluginTest.startOnDevice. Most tests then sign in and
 * call an AuthPlugin UI method. startedScreen or startedFrom builds the JoypleProxyActivity that
 * was started and returns the screen intent that the proxy started for its result. The test builds
 * and presses that screen by JR view IDs, then returnResult passes the screen's code and data back
 * to the same proxy, so the plugin's reply can be checked through AuthPluginTest. mProxy links
 * each start to its returnResult, so a test must return a result to the proxy that started that
 * screen. Some tests open JoypleMainActivity directly by UI type and check only its own result
 * code. After each test, the server toggles are reset and any signed-in user is signed out.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.os.Looper;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.host.UnityHost;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.account.JoypleUIType;
import com.galvano.platform.account.ui.JoypleChineseRealNameActivity;
import com.galvano.platform.account.ui.JoypleCustomerServiceActivity;
import com.galvano.platform.account.ui.JoypleMainActivity;
import com.galvano.platform.account.ui.custom.SlideMenu;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.JoypleDialog;
import com.galvano.platform.common.webview.JoypleWebViewManager;
import com.galvano.platform.common.webview.model.WebViewActivity;
import com.galvano.platform.Joyple;
import com.galvano.platform.message.model.AdPushInfo;
import com.galvano.platform.message.model.PushStatus;
import com.galvano.standin.AccountUiEndpoints;
import com.galvano.standin.LoginChecksEndpoints;
import com.galvano.standin.ServicesEndpoints;
import com.galvano.platform.common.policy.PolicyAndCountryActivity;
import com.galvano.platform.survey.SurveyScreens;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;
import com.unity3d.player.UnityPlayer;
import vn.telvazo.gamesdk.AuthenActivity;
import vn.telvazo.gamesdk.FakeAndroidKeyStore;
import vn.telvazo.gamesdk.R;

import org.json.JSONObject;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The View account screens, opened as Unity opens them: AuthPlugin's UI calls on the game's
 * activity, after init and a sign-in against the stand-in server; each screen is pressed as a user
 * would, and its result goes back through the SDK's proxy to the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * Incremented in startGame; its value becomes the last four digits of this test's device ID.
     */
    private static int sDevice;
    private Activity mGame;

    @Before
    public void startGame() throws Exception {
        // Pads the counter to four digits after a fixed prefix, so the second test runs on a
        // device ending in 0002.
        mGame = AuthPluginTest.startOnDevice(String.format("7c1e5a9b3d2f%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        // Undoes server settings that tests change, such as LoginChecksEndpoints.SDK flags and
        // extra sign-in providers, so they do not carry into the next test.
        LoginChecksEndpoints.reset();
        AccountUiEndpoints.moreSignIns.clear();
        // Some tests end signed out (the account deletion) or never sign in, and those skip the
        // logout.
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            AuthPluginTest.reply("sign-out", 1);
        }
    }

    private void signInAsGuest() throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        // Waits for the login reply before the UI call that follows depends on the signed-in
        // state.
        AuthPluginTest.reply("guest", 1);
        // Drops the login messages, so reply look-ups later in the test see the screen's messages.
        UnityPlayer.sent.clear();
    }

    /** The proxy that the game started, and the screen that the proxy started for its result. */
    private ActivityController<JoypleProxyActivity> mProxy;

    private Intent startedScreen() throws Exception {
        // Waits until the plugin's UI call has been answered and the game has started the proxy.
        UnityHost.awaitReplies();
        // Takes the started intent off the game's queue; if nothing was started, the assertion
        // fails with a clear message.
        Intent intent = shadowOf(mGame).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        // setup() runs the proxy's onCreate, where it starts the real screen for a result; the
        // controller is kept in mProxy for returnResult.
        mProxy = Robolectric.buildActivity(JoypleProxyActivity.class, intent).setup();
        // Returns the intent that the proxy passed to startActivityForResult; returnResult needs
        // this same intent to match the request.
        return shadowOf(mProxy.get()).getNextStartedActivityForResult().intent;
    }

    /** Hands the finished screen's result back to the proxy, as Android does. */
    private void returnResult(Intent screen, Activity finished) {
        // Only a finished screen has a final result code and data to pass back.
        assertTrue(finished.isFinishing());
        // Delivers onActivityResult to the proxy that started this screen, with the screen's code
        // and data, and the proxy turns them into the plugin's reply.
        shadowOf(mProxy.get()).receiveResult(screen, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static int top(View view) {
        // Reads the view's position in its window; index 1 of the array is the y coordinate, which
        // tests compare to check that one view sits below another.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    static String text(Activity screen, String id) {
        // JR.id resolves the ID name at run time; the view must be a TextView or a subclass, such
        // as an EditText.
        return ((TextView) screen.findViewById(JR.id(id))).getText().toString();
    }

    private static void type(Activity screen, String id, String value) {
        ((EditText) screen.findViewById(JR.id(id))).setText(value);
    }

    private static void press(Activity screen, String id) {
        // Clicks are handled at once, but work the handler posts runs only when the main looper is
        // idled.
        screen.findViewById(JR.id(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String localized(String key) {
        // Tests compare against the localized strings rather than literals, so they match whatever
        // language the SDK has loaded.
        return LanguageDataAdapter.GetInstance().getLocalizeString(key);
    }

    /** An email account (password secret12) made at the server, then signed out. */
    private static void emailAccount(String email) throws Exception {
        // Joining creates the account and signs it in; the logout then leaves the test signed out
        // while the server keeps the account with password secret12.
        AuthPlugin.LoginWithJoin("join", email, "secret12");
        AuthPluginTest.reply("join", 1);
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);
    }

    @Test
    public void guestLinksAnEmailOnTheAccountScreenAndClosesIt() throws Exception {
        signInAsGuest();
        // Starts the proxy from the game; startedScreen then picks up the account screen that the
        // proxy starts.
        AuthPlugin.LinkServiceWithGuestByUI("link");
        Intent intent = startedScreen();
        assertEquals(JoypleMainActivity.class.getName(), intent.getComponent().getClassName());
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, intent).setup().get();
        // Waits for the requests the screen makes to load the account's linked services.
        UnityHost.awaitReplies();
        assertEquals(localized("ui_account_settings_title"), text(screen, "joyple_main_title_text"));
        assertEquals(Profile.INSTANCE.getLoginUserKey(), text(screen, "joyple_account_setting_userkey"));
        // The game's providers that the guest has not linked: Google and email (the guest itself has no row).
        ViewGroup add = screen.findViewById(JR.id("joyple_account_setting_add_layout"));
        // Two rows for the two unlinked providers; the email row is at index 1, which is the one
        // pressed below.
        assertEquals(2, add.getChildCount());
        // Nothing is linked yet, so the list of linked accounts stays hidden.
        assertEquals(View.GONE, screen.findViewById(JR.id("joyple_account_setting_connect_layout")).getVisibility());
        assertEquals(localized("ui_link_link_now"), text(screen, "joyple_account_setting_add_label"));

        // Opens the register form inside the same activity, which changes the title instead of
        // starting a new screen.
        add.getChildAt(1).findViewById(JR.id("joyple_connect_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localized("ui_register_title"), text(screen, "joyple_main_title_text"));
        // The fields stand one below another, the Next button under them.
        View next = screen.findViewById(JR.id("joyple_register_try_btn"));
        // A positive height means the layout pass gave the button a size, and a larger top means
        // it stands lower than the confirm field.
        assertTrue(next.getHeight() > 0 && top(next) > top(screen.findViewById(JR.id("joyple_register_confirm_password_edit"))));
        type(screen, "joyple_register_email_edit", "not-an-email");
        type(screen, "joyple_register_password_edit", "secret12");
        type(screen, "joyple_register_confirm_password_edit", "secret12");
        // The address has no valid domain, so the form stops at the email check before the server
        // is asked.
        press(screen, "joyple_register_try_btn");
        assertEquals(localized("errorui_common_invalidemail_label_title"), text(screen, "joyple_register_email_error_text"));
        type(screen, "joyple_register_email_edit", "park@example.com");
        // "secret" is refused while "secret12" passed the step above, so this error comes from the
        // password check alone.
        type(screen, "joyple_register_password_edit", "secret");
        type(screen, "joyple_register_confirm_password_edit", "secret");
        press(screen, "joyple_register_try_btn");
        assertEquals(localized("errorui_common_invalidpw_label_title"), text(screen, "joyple_register_password_error_text"));
        type(screen, "joyple_register_password_edit", "secret12");
        // The two passwords differ, so the confirm field shows the mismatch error.
        type(screen, "joyple_register_confirm_password_edit", "secret13");
        press(screen, "joyple_register_try_btn");
        assertEquals(localized("errorui_login_differpw_label_title"), text(screen, "joyple_register_confirm_password_error_text"));

        // Letters with a hyphen make a valid password too.
        type(screen, "joyple_register_password_edit", "secret-pw");
        type(screen, "joyple_register_confirm_password_edit", "secret-pw");
        press(screen, "joyple_register_try_btn");
        // The link request goes to the server; after it, idling the looper lets the screen switch
        // back to the account view.
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // Linked: back on the account screen, which lists the email among the linked accounts.
        assertEquals(localized("ui_account_settings_title"), text(screen, "joyple_main_title_text"));
        ViewGroup linked = screen.findViewById(JR.id("joyple_account_setting_connect_layout"));
        // The email now appears as the one linked row.
        assertEquals(1, linked.getChildCount());
        assertEquals("park@example.com", ((TextView) linked.getChildAt(0).findViewById(JR.id("joyple_connect_text"))).getText().toString());
        // The title's close button shows its mark.
        assertEquals("×", ((TextView) ((ViewGroup) screen.findViewById(JR.id("joyple_main_close_btn"))).getChildAt(1)).getText().toString());

        // Closing ends the screen; its result goes back to the game's proxy, which replies to the
        // "link" call.
        press(screen, "joyple_main_close_btn");
        returnResult(intent, screen);
        // The reply carries -501 even though the link was made, while IsGuestUser turning false
        // shows that the link took effect.
        assertEquals(-501, AuthPluginTest.errorCode("link"));
        assertFalse(AuthPlugin.IsGuestUser());
    }

    /** LINE's sign-in screen (the stand-in's), started through the proxy, allowed; its result handed back. */
    private void allowLine(Intent line) {
        // setup() shows LINE's sign-in screen; button1 is the allow button, and pressing it
        // finishes the screen with a result.
        Activity screen = Robolectric.buildActivity(LineAuthenticationActivity.class, line).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        // Goes to whichever proxy startedScreen or startedFrom stored last, which is the one that
        // started this LINE screen.
        returnResult(line, screen);
    }

    /** The guest's link screen, on which the guest has tried to link this device's LINE user, who has an account of its own. */
    private JoypleMainActivity linkALineAccountThatAnotherUserHolds(Intent[] intent) throws Exception {
        // The game's console offers LINE too.
        AccountUiEndpoints.moreSignIns.put(44, "LINE");
        CommonPlugin.RequestJoypleServiceURL("line-config", 0);
        AuthPluginTest.reply("line-config", 1);
        // Signs in with LINE first, so the LINE user gets an account of its own that the guest
        // will later collide with.
        AuthPlugin.LoginWithType("line", 44);
        allowLine(startedScreen());
        AuthPluginTest.reply("line", 1);
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);

        signInAsGuest();
        AuthPlugin.LinkServiceWithGuestByUI("link");
        // The array returns the screen intent to the caller, since the method already returns the
        // screen.
        intent[0] = startedScreen();
        // startedFrom at the LINE step replaces mProxy with the screen's own proxy; the game's
        // proxy is restored before returning, so the caller's returnResult reaches it.
        ActivityController<JoypleProxyActivity> gameProxy = mProxy;
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, intent[0]).setup().get();
        UnityHost.awaitReplies();
        ViewGroup add = screen.findViewById(JR.id("joyple_account_setting_add_layout"));
        // The third row, at index 2, is the LINE provider added above.
        assertEquals(3, add.getChildCount());
        add.getChildAt(2).findViewById(JR.id("joyple_connect_btn")).performClick();
        allowLine(startedFrom(screen));
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        mProxy = gameProxy;
        return screen;
    }

    @Test
    public void linkingALineAccountThatAnotherUserHoldsClosesTheScreenWithTheServersError() throws Exception {
        Intent[] intent = new Intent[1];
        JoypleMainActivity screen = linkALineAccountThatAnotherUserHolds(intent);
        // The server's -121: the screen closes with 15019 and the error, which the reply carries.
        assertEquals(15019, shadowOf(screen).getResultCode());
        returnResult(intent[0], screen);
        // The guest's link was refused, so the user is still a guest.
        assertEquals(-121, AuthPluginTest.errorCode("link"));
        assertTrue(AuthPlugin.IsGuestUser());
    }

    @Test
    public void withTheGamesDuplicateLinkUiTheScreenAsksTheServerWhoHoldsTheAccount() throws Exception {
        // With both flags on, the screen asks the server which user holds the account, instead of
        // closing at once.
        LoginChecksEndpoints.SDK.put("account_link_joyple_ui", true).put("account_link_duplication", true);
        Intent[] intent = new Intent[1];
        JoypleMainActivity screen = linkALineAccountThatAnotherUserHolds(intent);
        // LINE's client can't change accounts (-699): the screen tells so and stays open.
        assertEquals(localized("facebook_sign_in_termination_already_another_link_title"),
                dialogText(shownJoypleDialog(), "joyple_dialog_main_content_txt"));
        assertFalse(screen.isFinishing());
        press(screen, "joyple_main_close_btn");
        returnResult(intent[0], screen);
        // With nothing linked, closing replies -501, as in the first test.
        assertEquals(-501, AuthPluginTest.errorCode("link"));
        assertTrue(AuthPlugin.IsGuestUser());
    }

    /** The VTC login SDK's screen that `from` started, where the player signs up as name, or signs in. */
    private static void vtcAccount(Activity from, String name, boolean signUp) throws Exception {
        // IdpSignInTest.started finds the AuthenActivity intent that `from` launched, and setup()
        // shows the login form.
        AuthenActivity vtc = Robolectric.buildActivity(AuthenActivity.class, IdpSignInTest.started(from, AuthenActivity.class)).setup().get();
        // Sign-up fills the username field; sign-in fills the phone field, then asks for the
        // password in a second step.
        int field = signUp ? R.id.edt_username : R.id.edt_userphone;
        if (signUp) IdpSignInTest.click(vtc, R.id.txt_register);
        // The form loads asynchronously, so the test waits until the field exists and is shown
        // before typing.
        IdpSignInTest.await("VTC's form", () -> vtc.findViewById(field) != null && vtc.findViewById(field).isShown());
        ((EditText) vtc.findViewById(field)).setText(name);
        if (!signUp) {
            // Sign-in first checks the user; only then does the second password field appear.
            IdpSignInTest.click(vtc, R.id.btn_check_user);
            IdpSignInTest.await("VTC's password", () -> vtc.findViewById(R.id.edt_passwordV2).isShown());
        }
        ((EditText) vtc.findViewById(signUp ? R.id.edt_password : R.id.edt_passwordV2)).setText("secret12");
        IdpSignInTest.click(vtc, signUp ? R.id.btn_register : R.id.loginWithPwd);
        // Sign-up ends on a finish button that closes the form.
        if (signUp) IdpSignInTest.click(vtc, R.id.btn_finish);
    }

    @Test
    public void withTheGamesDuplicateLinkUiAnAccountThatCanChangeHandsRepliesTheDuplicate() throws Exception {
        FakeAndroidKeyStore.install();
        // Provider 38 is set up with its client settings, and moreSignIns and the config reload
        // below make it the third row of the link screen.
        AuthPlugin.SetAuthProviders("[{\"auth_type\":38,\"vtc_client_id\":\"vtc-client\","
                + "\"vtc_client_secret\":\"a-client-secret-of-32-bytes-or-more-vtc\"}]");
        CommonPlugin.SetVTCEnabled(true, false);
        LoginChecksEndpoints.SDK.put("account_link_joyple_ui", true).put("account_link_duplication", true);
        AccountUiEndpoints.moreSignIns.put(38, "VTC");
        CommonPlugin.RequestJoypleServiceURL("vtc-config", 0);
        AuthPluginTest.reply("vtc-config", 1);
        // A VTC player has an account of their own.
        String name = "dup" + System.nanoTime() % 1000000;
        AuthPlugin.LoginWithType("vtc", 38);
        vtcAccount(mGame, name, true);
        AuthPluginTest.reply("vtc", 1);
        // Keeps the key of the account that the user signed up for, which the duplicate answer
        // must name later.
        String vtcUser = Profile.INSTANCE.getLoginUserKey();
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);

        signInAsGuest();
        AuthPlugin.LinkServiceWithGuestByUI("link");
        Intent intent = startedScreen();
        JoypleMainActivity screen = Robolectric.buildActivity(JoypleMainActivity.class, intent).setup().get();
        UnityHost.awaitReplies();
        ((ViewGroup) screen.findViewById(JR.id("joyple_account_setting_add_layout"))).getChildAt(2).findViewById(JR.id("joyple_connect_btn")).performClick();
        vtcAccount(screen, name, false);
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // The server names the user who holds it; the dialog's button closes the screen with 15009 and that answer.
        assertTrue(SurveyScreens.settle(AccountScreensTest::shownJoypleDialogIfAny));
        assertEquals(localized("alert_duplication_account_head_label_title"), dialogText(shownJoypleDialog(), "joyple_dialog_title_txt"));
        shownJoypleDialog().findViewById(JR.id("joyple_dialog_confirm_1_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 15009 is the result code of a found duplicate; its data JSON names the holding user's
        // key.
        assertEquals(15009, shadowOf(screen).getResultCode());
        assertEquals(vtcUser, new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("data")).getString("userkey"));
        // The plug-in replies success (the duplicate state is not in its message); the guest stays.
        returnResult(intent, screen);
        // The reply itself is a plain success (code 1), so the game learns of the duplicate only
        // from what the screen returned.
        AuthPluginTest.reply("link", 1);
        assertTrue(AuthPlugin.IsGuestUser());
    }

    @Test
    public void linkingAnEmailThatAnotherUserHoldsShowsTheCodesMessages() throws Exception {
        emailAccount("seo@example.com");
        signInAsGuest();
        // Built directly, with no proxy, so the test reads the screen's own state and never calls
        // returnResult.
        JoypleMainActivity screen = open(JoypleUIType.ACCOUNT_SETTING_UI);
        ((ViewGroup) screen.findViewById(JR.id("joyple_account_setting_add_layout"))).getChildAt(1).findViewById(JR.id("joyple_connect_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With another password the email is taken (-137), shown beside the field.
        type(screen, "joyple_register_email_edit", "seo@example.com");
        type(screen, "joyple_register_password_edit", "secret34");
        type(screen, "joyple_register_confirm_password_edit", "secret34");
        press(screen, "joyple_register_try_btn");
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // The server refuses the email as taken (-137), and the screen shows that next to the
        // email field.
        assertEquals(localized("errorui_common_duplemail_label_title"), text(screen, "joyple_register_email_error_text"));
        // With its own password it is another user's account (-121): a toast with the code.
        type(screen, "joyple_register_email_edit", "seo@example.com");
        type(screen, "joyple_register_password_edit", "secret12");
        type(screen, "joyple_register_confirm_password_edit", "secret12");
        press(screen, "joyple_register_try_btn");
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the code appends the server's code to the toast's message.
        assertEquals(localized("alert_enroll_unknown_label_title") + " (-121)", ShadowToast.getTextOfLatestToast());
        assertTrue(AuthPlugin.IsGuestUser());
        // The screen stays open after both errors, and the user stays a guest.
        assertFalse(screen.isFinishing());
    }

    private JoypleMainActivity open(JoypleUIType type) {
        // The UI type's login value picks the screen's first view; the intent is built from the
        // game activity.
        Intent intent = new Intent(mGame, JoypleMainActivity.class).putExtra("joyple_main_ui_type", type.getLoginUIType());
        return Robolectric.buildActivity(JoypleMainActivity.class, intent).setup().get();
    }

    @Test
    public void loginScreenShowsTheEmailErrorsThenSignsIn() throws Exception {
        emailAccount("ahn@example.com");

        JoypleMainActivity screen = open(JoypleUIType.LOGIN_UI);
        assertEquals(localized("ui_login_title"), text(screen, "joyple_main_title_text"));
        assertEquals(localized("ui_profile_sign_in_guest"), text(screen, "joyple_sign_in_guest"));
        View panel = screen.findViewById(JR.id("joyple_email_contents_area"));
        // The email panel stays hidden until the email button opens it.
        assertEquals(View.GONE, panel.getVisibility());
        press(screen, "joyple_login_email_btn");
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel's Log in button has a size and stands under the password field.
        View login = screen.findViewById(JR.id("joyple_email_login_try_btn"));
        assertTrue(login.getHeight() > 0 && top(login) > top(screen.findViewById(JR.id("joyple_email_password_edit"))));

        // The last email that signed in is filled in.
        EditText email = screen.findViewById(JR.id("joyple_email_account_edit"));
        // The address filled in is the one emailAccount last signed in with.
        assertEquals("ahn@example.com", email.getText().toString());
        email.setText("");
        // The IME "next" action checks the field, so an empty address shows the empty-email error.
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localized("errorui_common_emptyemail_label_title"), text(screen, "joyple_email_account_error_text"));
        type(screen, "joyple_email_account_edit", "ahn@example");
        email.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localized("errorui_common_invalidemail_label_title"), text(screen, "joyple_email_account_error_text"));

        type(screen, "joyple_email_account_edit", "ahn@example.com");
        type(screen, "joyple_email_password_edit", "secret99");
        press(screen, "joyple_email_login_try_btn");
        UnityHost.awaitReplies();
        // A wrong password keeps the screen open and shows the invalid-account error under the
        // password field.
        assertEquals(localized("errorui_invalid_account_password"), text(screen, "joyple_email_password_error_text"));
        assertFalse(screen.isFinishing());

        type(screen, "joyple_email_password_edit", "secret12");
        press(screen, "joyple_email_login_try_btn");
        UnityHost.awaitReplies();
        assertTrue(screen.isFinishing());
        // 15010 is the result code of a sign-in; auth type 3 is the email type, the same index
        // whose service ID holds the address in the sign-up test.
        assertEquals(15010, shadowOf(screen).getResultCode());
        assertTrue(AuthPlugin.IsLoggedIn());
        assertEquals(3, AuthPlugin.GetCurrentAuthType());
    }

    @Test
    public void emailSignUpShowsTheTermsThenMakesTheAccount() throws Exception {
        emailAccount("kang@example.com");
        // The game's console shows the terms before the sign-up form.
        LoginChecksEndpoints.SDK.put("terms_immediate_exposure", true);
        CommonPlugin.RequestJoypleServiceURL("terms-config", 0);
        AuthPluginTest.reply("terms-config", 1);

        JoypleMainActivity screen = open(JoypleUIType.LOGIN_UI);
        press(screen, "joyple_login_email_btn");
        press(screen, "joyple_email_register_btn");
        // The register button goes through the proxy to the terms screen, and startedFrom stores
        // that proxy for the returnResult below.
        Intent terms = startedFrom(screen);
        assertEquals(PolicyAndCountryActivity.class.getName(), terms.getComponent().getClassName());
        Activity policy = Robolectric.buildActivity(PolicyAndCountryActivity.class, terms).setup().get();
        // The terms screen is built with Compose, so it is pressed through its semantics with
        // SurveyScreens rather than by view ID.
        SurveyScreens.click(policy, localized("ui_all_agree_button"));
        returnResult(terms, policy);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localized("ui_register_title"), text(screen, "joyple_main_title_text"));

        // An email that has an account already: the form is cleared, with the code's message.
        type(screen, "joyple_register_email_edit", "kang@example.com");
        type(screen, "joyple_register_password_edit", "secret34");
        type(screen, "joyple_register_confirm_password_edit", "secret34");
        press(screen, "joyple_register_try_btn");
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(localized("errorui_common_duplemail_label_title"), text(screen, "joyple_register_email_error_text"));
        // The duplicate leaves the email field emptied along with the error message.
        assertEquals("", text(screen, "joyple_register_email_edit"));
        assertFalse(screen.isFinishing());

        type(screen, "joyple_register_email_edit", "yoon@example.com");
        type(screen, "joyple_register_password_edit", "secret34");
        type(screen, "joyple_register_confirm_password_edit", "secret34");
        press(screen, "joyple_register_try_btn");
        UnityHost.awaitReplies();
        assertTrue(screen.isFinishing());
        assertEquals(15010, shadowOf(screen).getResultCode());
        assertTrue(AuthPlugin.IsLoggedIn());
        // Auth type 3's service ID is the new address.
        assertEquals("yoon@example.com", Profile.INSTANCE.getServices(3).getServiceId());
    }

    @Test
    public void loginScreenGuestButtonSignsInAndCloseCancels() throws Exception {
        JoypleMainActivity screen = open(JoypleUIType.LOGIN_UI);
        // The guest button signs in directly and finishes the screen with 15010.
        press(screen, "joyple_login_guest_btn");
        UnityHost.awaitReplies();
        assertTrue(screen.isFinishing());
        assertEquals(15010, shadowOf(screen).getResultCode());
        assertTrue(AuthPlugin.IsGuestUser());

        JoypleMainActivity again = open(JoypleUIType.SWITCH_ACCOUNT_UI);
        assertEquals(localized("ui_switch_account_title"), text(again, "joyple_main_title_text"));
        press(again, "joyple_main_close_btn");
        assertTrue(again.isFinishing());
        // Closing the switch-account screen finishes it with 15012, without a sign-in.
        assertEquals(15012, shadowOf(again).getResultCode());
    }

    @Test
    public void adPushConsentNeedsASignIn() throws Exception {
        AuthPlugin.ShowKRAgreeAdPushUI("adpush");
        // With no one signed in, the call replies at once with -540.
        assertEquals(-540, AuthPluginTest.errorCode("adpush"));
    }

    private static String dialogText(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(JR.id(id))).getText().toString();
    }

    @Test
    public void adPushNoticeRemindsAConsentingUserAndConfirmsItAgain() throws Exception {
        signInAsGuest();
        String user = Profile.INSTANCE.getLoginUserKey();
        // No consent given: nothing to remind of.
        AuthPlugin.ShowKRAgreeAdPushUI("none");
        AuthPluginTest.reply("none", 1);
        // With no ad consent given, the call succeeds and shows no notice.
        assertFalse(shownJoypleDialogIfAny());

        // Sets ad consent on the server through the facade, then requests the profile so the SDK
        // holds the new status before the notice check.
        assertTrue(FacadeServicesTest.<AdPushInfo>await(cb -> Joyple.Message.UpdateAdPushStatus(mGame, false, PushStatus.ShowAndActive, cb)).isSuccess());
        UserPlugin.RequestProfile("profile");
        AuthPluginTest.reply("profile", 1);
        AuthPlugin.ShowKRAgreeAdPushUI("adpush");
        JoypleDialog notice = shownJoypleDialog();
        // Checks the exact title and part of the body of the reminder notice.
        assertEquals("광고성 정보 수신 동의 확인 안내", dialogText(notice, "joyple_dialog_title_txt"));
        assertTrue(dialogText(notice, "joyple_dialog_main_content_txt").contains("게임 설정 > 알림 > 광고성 정보 수신 해제"));
        // Its one button, sized, and no other.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.findViewById(JR.id("joyple_dialog_confirm_1_btn")).getHeight() > 0);
        assertFalse(notice.findViewById(JR.id("joyple_dialog_cancel_2_btn")).isShown() || notice.findViewById(JR.id("joyple_dialog_cancel_3_btn")).isShown());
        notice.findViewById(JR.id("joyple_dialog_confirm_1_btn")).performClick();
        // The reply arrives once the notice is confirmed.
        AuthPluginTest.reply("adpush", 1);
        // The confirmation is sent to the server as the regular two-yearly one.
        IdpSignInTest.await("the regular consent", () -> ServicesEndpoints.adInformation(user).optString("location_type").equals("regularly"));
        assertEquals("on", ServicesEndpoints.adInformation(user).getString("changed_ad_status"));
        // Once a sign-in: the next call replies at once, with no notice.
        AuthPlugin.ShowKRAgreeAdPushUI("again");
        // The notice shows once per sign-in, so this second call replies without a dialog.
        AuthPluginTest.reply("again", 1);
        assertFalse(shownJoypleDialogIfAny());
    }

    @Test
    public void customerServicePostsTheUserToTheHelpdeskAndCloses() throws Exception {
        signInAsGuest();
        AuthPlugin.ShowCustomerServiceByUI("cs", "Hero", "Server 1", "{}");
        Intent intent = startedScreen();
        assertEquals(JoypleCustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        // The plugin passes the nickname, a non-empty uid and the client secret from Init in the
        // intent extras.
        assertEquals("Hero", intent.getStringExtra("nickname"));
        JoypleCustomerServiceActivity screen = Robolectric.buildActivity(JoypleCustomerServiceActivity.class, intent).setup().get();
        assertEquals(localized("ui_customer_title"), text(screen, "joyple_customer_service_top_title_tv"));
        assertFalse(intent.getStringExtra("uid").isEmpty());
        assertEquals("client-secret", intent.getStringExtra("client_secret"));
        press(screen, "joyple_customer_service_close_btn");
        // Closing returns the screen's result to the game's proxy, which answers the "cs" call.
        returnResult(intent, screen);
        AuthPluginTest.reply("cs", 1);
    }

    @Test
    public void chineseRealNameFormSendsTheNameAndClosesWithSuccess() throws Exception {
        // The real-name flow runs only in a China build; the flag is set back to false at the end
        // of the test.
        CommonPlugin.SetChinaBuild(true);
        // Another player holds one ID number already.
        AuthPlugin.LoginWithJoin("first", "wang@example.com", "secret12");
        AuthPluginTest.reply("first", 1);
        // Another account registers this ID number first, so the guest's first try below is
        // refused.
        AuthPlugin.AddChineseRealName("held", "王芳", "110101198805050022");
        AuthPluginTest.reply("held", 1);
        AuthPlugin.Logout("logout");
        AuthPluginTest.reply("logout", 1);
        signInAsGuest();
        AuthPlugin.ShowChineseRealNameAuthByUI("realname");
        UnityHost.awaitReplies();
        Dialog dialog = null;
        // Keeps the last JoypleDialog in the list of shown dialogs, which is the one this call
        // opened.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof JoypleDialog) dialog = shown;
        }
        assertEquals(JR.getString("ui_chinese_realname_title"), ((TextView) dialog.findViewById(JR.id("joyple_dialog_title_txt"))).getText().toString());
        // The dialog's second confirm button opens the form through the proxy.
        dialog.findViewById(JR.id("joyple_dialog_confirm_2_btn")).performClick();
        Intent intent = startedScreen();
        assertEquals(JoypleChineseRealNameActivity.class.getName(), intent.getComponent().getClassName());
        JoypleChineseRealNameActivity screen = Robolectric.buildActivity(JoypleChineseRealNameActivity.class, intent).setup().get();
        type(screen, "joyple_chinese_realname_name_edit", "王小明");
        type(screen, "joyple_chinese_realname_idnumber_edit", "110101198805050022");
        press(screen, "joyple_chinese_realname_confirm_btn");
        // The server refuses the taken ID number asynchronously, so the test waits until the error
        // text appears.
        IdpSignInTest.await("the form's error", () -> screen.findViewById(JR.id("joyple_chinese_realname_err_text")).getVisibility() == View.VISIBLE);
        assertFalse(screen.isFinishing());
        type(screen, "joyple_chinese_realname_idnumber_edit", "110101199003070011");
        ViewGroup confirm = screen.findViewById(JR.id("joyple_chinese_realname_confirm_btn"));
        assertTrue(confirm.getHeight() > 0);
        // The confirm button is a group whose child at index 1 holds its label.
        assertEquals(JR.getString("ui_chinese_realname_go"), ((TextView) confirm.getChildAt(1)).getText().toString());
        press(screen, "joyple_chinese_realname_confirm_btn");
        UnityHost.awaitReplies();
        // 15015 is the result code of a successful real-name entry.
        assertEquals(15015, shadowOf(screen).getResultCode());
        returnResult(intent, screen);
        AuthPluginTest.reply("realname", 1);
        AuthPlugin.CheckExistChineseRealName("exists");
        // After the entry, the server reports that the user has a real name.
        assertEquals(1, AuthPluginTest.reply("exists", 1).getJSONObject("data").getInt("exists"));
        CommonPlugin.SetChinaBuild(false);
    }

    @Test
    public void aniplexPageOpensInTheWebViewForASignedInUser() throws Exception {
        AuthPlugin.ShowWebviewWithAniplex("none");
        // Without a signed-in user, the page is refused with -540 before any screen opens.
        assertEquals(-540, AuthPluginTest.errorCode("none"));
        signInAsGuest();
        AuthPlugin.ShowWebviewWithAniplex("aniplex");
        Intent intent = startedScreen();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The URL carries the SDK's language as lan=en.
        assertEquals("https://qa-branch.example/gbranch/account/v2/aniplex-online/link/status?lan=en", intent.getStringExtra("joyple_webview_url"));
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The page that the web view loads with the user's tokens names that user and its link state.
        String page = IdpSignInTest.fetch(intent.getStringExtra("joyple_webview_url"), null, intent.getBundleExtra(JoypleWebViewManager.JOYPLE_WEBVIEW_HEADERS));
        assertTrue(page, page.contains("User " + Profile.INSTANCE.getLoginUserKey() + ": not linked"));
        press(screen, "webview_close");
        returnResult(intent, screen);
        AuthPluginTest.reply("aniplex", 1);
    }

    private static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the clipboard's primary clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void accountSettingsCopyTheKeyChangeThePasswordAndDeleteTheAccount() throws Exception {
        AuthPlugin.LoginWithJoin("join", "song@example.com", "secret12");
        AuthPluginTest.reply("join", 1);
        String user = Profile.INSTANCE.getLoginUserKey();
        JoypleMainActivity screen = open(JoypleUIType.ACCOUNT_SETTING_UI);
        ViewGroup linked = screen.findViewById(JR.id("joyple_account_setting_connect_layout"));
        assertEquals("song@example.com", ((TextView) linked.getChildAt(0).findViewById(JR.id("joyple_connect_text"))).getText().toString());
        // The Copy label stands in its sized button.
        ViewGroup copy = screen.findViewById(JR.id("joyple_account_setting_userkey_copy_btn"));
        // The copy button is a sized group whose first child is the label view.
        assertTrue(copy.getHeight() > 0 && copy.getChildAt(0) == screen.findViewById(JR.id("joyple_account_setting_userkey_text")));
        press(screen, "joyple_account_setting_userkey_copy_btn");
        assertEquals(user, clipboard());

        press(screen, "joyple_account_connect_email_change_pwd");
        assertEquals(localized("ui_email_change_password"), text(screen, "joyple_main_title_text"));
        assertEquals("song@example.com", text(screen, "joyple_change_email_n_pwd_edit"));
        type(screen, "joyple_change_password_edit", "secret34");
        press(screen, "joyple_change_password_next_try_btn");
        UnityHost.awaitReplies();
        // The current password is checked against the server first, and a wrong one shows the
        // mismatch error.
        assertEquals(localized("errorui_login_differpw_label_title"), text(screen, "joyple_change_password_error_text"));
        type(screen, "joyple_change_password_edit", "secret12");
        press(screen, "joyple_change_password_next_try_btn");
        UnityHost.awaitReplies();
        // The confirm step: the new password twice.
        assertEquals(localized("ui_email_new_password"), text(screen, "joyple_change_email_n_pwd_text"));
        type(screen, "joyple_change_email_n_pwd_edit", "secret34");
        type(screen, "joyple_change_password_edit", "secret56");
        // secret34 and secret56 differ, so the error comes before any request is sent.
        press(screen, "joyple_change_password_next_try_btn");
        assertEquals(localized("errorui_login_differpw_label_title"), text(screen, "joyple_change_password_error_text"));
        type(screen, "joyple_change_password_edit", "secret34");
        press(screen, "joyple_change_password_next_try_btn");
        UnityHost.awaitReplies();
        // Changing the password signs the user in again, and the idle lets the screen return to
        // account settings.
        shadowOf(Looper.getMainLooper()).idle();
        // Signed in again with the new password, back on the account screen.
        assertEquals(localized("ui_account_settings_title"), text(screen, "joyple_main_title_text"));
        assertTrue(AuthPlugin.IsLoggedIn());
        // The same user key is still signed in.
        assertEquals(user, Profile.INSTANCE.getLoginUserKey());

        press(screen, "joyple_account_setting_delete_btn");
        assertEquals(localized("ui_withdraw_withdraw_top_title"), text(screen, "joyple_main_title_text"));
        assertEquals(user, text(screen, "joyple_delete_account_userkey_text"));
        press(screen, "joyple_delete_account_delete_btn");
        UnityHost.awaitReplies();
        assertTrue(screen.isFinishing());
        // 15004 is the result code of a deleted account; the user is signed out, so the @After
        // step skips the logout.
        assertEquals(15004, shadowOf(screen).getResultCode());
        assertFalse(AuthPlugin.IsLoggedIn());
    }

    @Test
    public void findPasswordSendsATemporaryPasswordToAKnownEmail() throws Exception {
        emailAccount("oh@example.com");
        JoypleMainActivity screen = open(JoypleUIType.LOGIN_UI);
        press(screen, "joyple_login_email_btn");
        press(screen, "joyple_email_forgot_password_btn");
        assertEquals(localized("ui_finding_password"), text(screen, "joyple_main_title_text"));
        press(screen, "joyple_find_password_next_btn");
        // An empty address is refused before any request is sent.
        assertEquals(localized("errorui_common_emptyemail_label_title"), text(screen, "joyple_find_password_email_error_text"));
        type(screen, "joyple_find_password_email_edit", "nobody@example.com");
        press(screen, "joyple_find_password_next_btn");
        // The unknown address is sent and answered by the server.
        UnityHost.awaitReplies();
        // The server answers -115 for an email it doesn't know.
        assertEquals(localized("errorui_common_invalidemail_label_title"), text(screen, "joyple_find_password_email_error_text"));
        type(screen, "joyple_find_password_email_edit", "oh@example.com");
        press(screen, "joyple_find_password_next_btn");
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // The finished step becomes visible, showing that a temporary password was sent.
        assertEquals(View.VISIBLE, screen.findViewById(JR.id("joyple_find_send_finish")).getVisibility());
        assertEquals(localized("ui_forgot_passsword_temporary_password_sent"), text(screen, "joyple_find_send_finish_text"));
        // Next on the finished step goes back past the form to the login screen.
        press(screen, "joyple_find_password_next_btn");
        assertEquals(localized("ui_login_title"), text(screen, "joyple_main_title_text"));
    }

    private static boolean shownJoypleDialogIfAny() {
        // True if any JoypleDialog is showing, so tests can assert that no notice appeared.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof JoypleDialog && shown.isShowing()) return true;
        }
        return false;
    }

    private static JoypleDialog shownJoypleDialog() {
        JoypleDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // If more than one JoypleDialog is showing, the last one in the list wins; a missing
            // dialog fails the assertion.
            if (shown instanceof JoypleDialog && shown.isShowing()) dialog = (JoypleDialog) shown;
        }
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    @Test
    public void facebookRestrictionScreensLinkAnotherAccount() throws Exception {
        // Facebook sign-in opens the restriction notice; its close steps back to the login screen.
        JoypleMainActivity login = open(JoypleUIType.LOGIN_UI);
        press(login, "joyple_login_facebook_btn");
        // The Facebook button opens the restriction notice inside the same activity.
        assertEquals(localized("facebook_sign_in_termination_title"), text(login, "joyple_main_title_text"));
        press(login, "joyple_main_close_btn");
        // Close steps back to the login view without finishing the screen.
        assertFalse(login.isFinishing());
        assertEquals(localized("ui_login_title"), text(login, "joyple_main_title_text"));

        // A user who has more than Facebook is not held by the restriction.
        signInAsGuest();
        AuthPlugin.ShowFacebookRestrictionUI("restriction");
        // The guest has other sign-ins, so the call replies at once.
        AuthPluginTest.reply("restriction", 1);

        // The link screen can't be left by back or close: only a link ends it.
        JoypleMainActivity screen = open(JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI);
        assertEquals(localized("facebook_sign_in_termination_link_account_title"), text(screen, "joyple_main_title_text"));
        // The close button is invisible on the link screen, and back does not finish it either.
        assertEquals(View.INVISIBLE, screen.findViewById(JR.id("joyple_main_close_btn")).getVisibility());
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        ViewGroup add = screen.findViewById(JR.id("joyple_restriction_add_layout"));
        // Two providers to link; index 1 is the email row.
        assertEquals(2, add.getChildCount());
        add.getChildAt(1).findViewById(JR.id("joyple_connect_btn")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        type(screen, "joyple_register_email_edit", "lim@example.com");
        type(screen, "joyple_register_password_edit", "secret12");
        type(screen, "joyple_register_confirm_password_edit", "secret12");
        press(screen, "joyple_register_try_btn");
        UnityHost.awaitReplies();
        shadowOf(Looper.getMainLooper()).idle();
        // Linking shows a completion dialog, and its confirm finishes the screen with 15010.
        JoypleDialog done = shownJoypleDialog();
        assertEquals(localized("facebook_sign_in_termination_link_complete_title"), ((TextView) done.findViewById(JR.id("joyple_dialog_title_txt"))).getText().toString());
        done.findViewById(JR.id("joyple_dialog_confirm_1_btn")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(15010, shadowOf(screen).getResultCode());
        assertFalse(AuthPlugin.IsGuestUser());
    }

    /** The screen that a press on `from` started through the SDK's proxy. */
    private Intent startedFrom(Activity from) throws Exception {
        UnityHost.awaitReplies();
        // Idles first, so a start that the press posted has run before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxy = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", proxy);
        // Stores the screen's own proxy, so returnResult and receiveResult answer this proxy
        // rather than the game's.
        mProxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxy).setup();
        return shadowOf(mProxy.get()).getNextStartedActivityForResult().intent;
    }

    @Test
    public void sideMenuOpensTheTermsAndTheHelpdesk() throws Exception {
        signInAsGuest();
        JoypleMainActivity screen = open(JoypleUIType.ACCOUNT_SETTING_UI);
        SlideMenu menu = screen.findViewById(JR.id("joyple_main_base"));
        assertEquals(localized("ui_see_more_game_customer_support"), text(screen, "joyple_menu_help_text"));
        // The label stands beside its icon.
        assertTrue(screen.findViewById(JR.id("joyple_menu_help_text")).getLeft() >= screen.findViewById(JR.id("joyple_menu_help_btn")).getRight());
        press(screen, "joyple_menu_btn");
        // The menu reports itself shown as soon as the button is pressed.
        assertTrue(menu.isShowMenu());
        // The menu slides in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        menu.computeScroll();
        // Back closes the menu, not the screen.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowMenu());
        assertFalse(screen.isFinishing());

        press(screen, "joyple_menu_clauses_btn");
        Intent terms = startedFrom(screen);
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms entry opens the service terms page in the web view, with lan=en.
        assertEquals("https://qa-branch.example/page/policy?type=SERVICE&lan=en", terms.getStringExtra("joyple_webview_url"));
        // Answers the proxy with a cancel, since the web view itself is not built here.
        shadowOf(mProxy.get()).receiveResult(terms, Activity.RESULT_CANCELED, null);

        press(screen, "joyple_menu_help_btn");
        Intent help = startedFrom(screen);
        assertEquals(JoypleCustomerServiceActivity.class.getName(), help.getComponent().getClassName());
        // The helpdesk screen is likewise started through its own proxy and cancelled.
        shadowOf(mProxy.get()).receiveResult(help, Activity.RESULT_CANCELED, null);
    }
}
