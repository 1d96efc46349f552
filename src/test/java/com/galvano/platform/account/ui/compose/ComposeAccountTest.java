/*
 * Runs the account screens end to end. A plug-in call makes the game start the SDK's proxy
 * activity, and the proxy starts ComposeMainActivity for a result. The test builds each activity
 * from the intent it finds, presses and types through the SurveyScreens helpers, hands the
 * screen's result back to the proxy with close, and then reads the plug-in's reply to Unity. Each
 * test signs in on a new device id, and its email addresses carry the same counter, so accounts
 * made by earlier tests do not get in the way. signOut restores the server clock shift and the
 * revoke-UI flag, returns an unfinished screen's result and logs out, so each test starts free of
 * the one before it.
 */
package com.galvano.platform.account.ui.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.internal.JoypleDialog;
import com.galvano.platform.survey.SurveyScreens;
import com.galvano.platform.unity.plugin.AuthPlugin;
import com.galvano.platform.unity.plugin.AuthPluginTest;
import com.galvano.platform.unity.plugin.CommonPlugin;
import com.galvano.platform.unity.plugin.FacebookPluginTest;
import com.galvano.platform.unity.plugin.UserPlugin;
import com.galvano.platform.common.core.JoypleProxyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.galvano.standin.AuthEndpoints;

/**
 * The Compose account screens, opened as Unity opens them (AuthPlugin.LoginByUI and
 * ShowProfileByUI) and used as a player would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeAccountTest {

    private static int sDevice;
    /**
     * The game activity whose started intents are searched for the proxy.
     */
    private Activity mGame;
    private JoypleProxyActivity mProxy;
    /**
     * Kept so that close can pass the screen's result back to the proxy under the same intent the
     * proxy started.
     */
    private Intent mScreenIntent;
    private ComposeMainActivity mScreen;

    @Before
    public void startGame() throws Exception {
        // Pre-incremented, so the first test uses 1 and no two tests share a device.
        mGame = AuthPluginTest.startOnDevice(String.format("7c0de5c4a11e%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        // One test moves the server clock back 31 days; resetting it here keeps a failed test from
        // leaving the shift for the next one.
        AuthEndpoints.clockShift = 0;
        // The withdrawal test turns the revoke UI off; it is turned back on for the tests that
        // follow.
        CommonPlugin.SetEnableRevokeWithdrawalUI(true);
        if (mScreen != null && !mScreen.isFinishing()) {
            // A failed test's screen still holds the one-UI-at-a-time flag: hand its result back.
            mScreen.finish();
            // close waits for isFinishing, so finish() has to be called first.
            close(mScreen);
        }
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            // Waiting for the logout reply means the next test starts signed out.
            reply("sign-out", 1);
        }
    }

    private static JSONObject reply(String callbackId, int status) throws Exception {
        // The status is the one expected in the reply: 1 for success, 0 for failure. The reply's
        // JSON is returned for checking its data or error.
        return AuthPluginTest.reply(callbackId, status);
    }

    /** The SDK's proxy that the game started last, shown. */
    private JoypleProxyActivity startedProxy() throws Exception {
        Intent proxyIntent = null;
        // Up to 200 rounds of idling, sleeping 50 ms whenever nothing new was started: roughly 10
        // s plus idle time. Started activities other than the proxy are taken off the queue and
        // skipped.
        for (int i = 0; i < 200 && proxyIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mGame).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
            else if (JoypleProxyActivity.class.getName().equals(next.getComponent().getClassName())) proxyIntent = next;
        }
        assertNotNull(proxyIntent);
        // Building the proxy from the found intent runs its lifecycle, which then starts the
        // screen.
        return Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
    }

    /** The screen that the SDK's proxy starts for a result, shown. */
    private ComposeMainActivity openScreen() throws Exception {
        mProxy = startedProxy();
        ShadowActivity.IntentForResult request = null;
        // The same polling as startedProxy, this time for the proxy's request for a result that
        // opens ComposeMainActivity.
        for (int i = 0; i < 200 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(mProxy).getNextStartedActivityForResult();
            if (next == null) Thread.sleep(50);
            else if (ComposeMainActivity.class.getName().equals(next.intent.getComponent().getClassName())) request = next;
        }
        assertNotNull(request);
        mScreenIntent = request.intent;
        ActivityController<ComposeMainActivity> screen = Robolectric.buildActivity(ComposeMainActivity.class, request.intent).setup();
        // Lets the screen's content settle before the test reads or presses anything on it.
        SurveyScreens.settle();
        mScreen = screen.get();
        return mScreen;
    }

    /** The account settings of a guest who has just signed in. */
    private ComposeMainActivity guestProfile() throws Exception {
        // The reply is awaited before the profile is opened, since opening it before sign-in fails
        // with -10, as a test below shows.
        AuthPlugin.LoginWithType("guest", 1, "");
        reply("guest", 1);
        AuthPlugin.ShowProfileByUI("profile");
        return openScreen();
    }

    /** Links a new email account from the account settings' link list, through the email join sub-screen. */
    private static String linkEmail(ComposeMainActivity screen) {
        String email = "link" + sDevice + "@example.com";
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_link_email", "Email 연결"));
        // Fields are addressed by index: 0 is the email field and 1 the password field.
        SurveyScreens.type(screen, 0, email);
        SurveyScreens.type(screen, 1, "secret12");
        SurveyScreens.click(screen, SurveyScreens.text("btn_signup_complete", "회원가입 완료"));
        // Waiting for the address to appear shows the link has completed.
        SurveyScreens.await(screen, email);
        return email;
    }

    /** The JoypleDialog shown last: its main text, once its button of the given id is pressed. */
    private static String pressDialog(String buttonId) {
        // A one-element array lets the lambda hand back what it found. The loop keeps the last
        // showing JoypleDialog, so the newest shown one wins.
        JoypleDialog[] shown = new JoypleDialog[1];
        assertTrue(SurveyScreens.settle(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof JoypleDialog && dialog.isShowing()) shown[0] = (JoypleDialog) dialog;
            }
            return shown[0] != null;
        }));
        // The text is read before the press, because the press may dismiss the dialog.
        String text = ((TextView) shown[0].findViewById(JR.id("joyple_dialog_main_content_txt"))).getText().toString();
        shown[0].findViewById(JR.id(buttonId)).performClick();
        SurveyScreens.settle();
        return text;
    }

    /** An email account on the stand-in server, signed out again. */
    private static String emailAccount(String name) throws Exception {
        String email = name + sDevice + "@example.com";
        // Joining signs the new account in, and logging out again leaves it on the server with no
        // one signed in.
        AuthPlugin.LoginWithJoin(name, email, "secret12");
        reply(name, 1);
        AuthPlugin.Logout(name + "-out");
        reply(name + "-out", 1);
        return email;
    }

    /** Hands the screen's result back to the proxy, as the system does when it finishes. */
    private void close(ComposeMainActivity screen) {
        // Fails unless the screen finishes, which also proves the action taken on it ends the
        // screen.
        assertTrue(SurveyScreens.settle(screen::isFinishing));
        ShadowActivity shadow = shadowOf(screen);
        // Stands in for the system delivering onActivityResult to the proxy, which a Robolectric
        // test must do by hand.
        shadowOf(mProxy).receiveResult(mScreenIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void loginByUI_guestButtonSignsInAndCloses() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_guest", "Sign in with GUEST"));
        close(screen);
        reply("ui", 1);
        // The reply alone does not show a guest sign-in; the auth state does.
        assertTrue(AuthPlugin.IsGuestUser());
    }

    @Test
    public void loginByUI_closedScreenRepliesCanceled() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        ComposeTitle.close(screen);
        close(screen);
        // Closing the screen with its close button replies with status 0 and error code -501.
        assertEquals(-501, reply("ui", 0).getJSONObject("error").getInt("error_code"));

        // The system back key ends it as the close button does.
        AuthPlugin.LoginByUI("back", 1);
        screen = openScreen();
        // The back key through the dispatcher gives the same reply as the close button.
        screen.getOnBackPressedDispatcher().onBackPressed();
        close(screen);
        assertEquals(-501, reply("back", 0).getJSONObject("error").getInt("error_code"));
    }

    @Test
    public void showProfileByUI_beforeSignInFailsAndLeavesTheScreensFree() throws Exception {
        AuthPlugin.ShowProfileByUI("early");
        // Opening the profile with no one signed in fails with -10.
        assertEquals(-10, reply("early", 0).getJSONObject("error").getInt("error_code"));
        // The next screen call opens its screen (not -612, "Already running Joyple UI").
        AuthPlugin.LoginByUI("ui", 1);
        // openScreen asserts the screen opens, proving that the failure above released the
        // one-UI-at-a-time flag.
        openScreen();
    }

    @Test
    public void showProfileByUI_showsTheUserAndRepliesClosed() throws Exception {
        ComposeMainActivity screen = guestProfile();
        // The user key appearing shows the profile was loaded for the signed-in guest.
        SurveyScreens.await(screen, Profile.INSTANCE.getLoginUserKey());
        ComposeTitle.close(screen, SurveyScreens.text("ui_account_settings_title", "계정 설정"));
        close(screen);
        // Closing the settings replies with status 1 and profile_ui_state "CLOSED".
        assertEquals("CLOSED", reply("profile", 1).getJSONObject("data").getString("profile_ui_state"));
    }

    @Test
    public void loginByUI_emailScreenShowsTheEmailRules() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_email", "Sign in with Email"));
        // An address without "@" brings up the invalid-email message; clearing the field brings up
        // the empty-email message instead.
        SurveyScreens.type(screen, 0, "player.example");
        SurveyScreens.await(screen, SurveyScreens.text("errorui_common_invalidemail_label_title", ""));
        SurveyScreens.type(screen, 0, "");
        SurveyScreens.await(screen, SurveyScreens.text("errorui_common_emptyemail_label_title", ""));
    }

    @Test
    public void loginByUI_emailSignUpSignsInAndCloses() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_email", "Sign in with Email"));
        SurveyScreens.click(screen, SurveyScreens.text("auth_no_account_prompt", "계정이 없으십니까?"));
        SurveyScreens.type(screen, 0, "compose" + sDevice + "@example.com");
        SurveyScreens.type(screen, 1, "secret12");
        SurveyScreens.click(screen, SurveyScreens.text("btn_signup_complete", "회원가입 완료"));
        close(screen);
        reply("ui", 1);
        // The screen finishing and the "ui" reply with status 1 show that the sign-up also signed
        // the player in.
        assertTrue(AuthPlugin.IsLoggedIn());
    }

    @Test
    public void showProfileByUI_linksAnEmailAccount() throws Exception {
        ComposeMainActivity screen = guestProfile();
        SurveyScreens.click(screen, SurveyScreens.text("auth_account_linkage_title", "계정 연동"));
        String email = linkEmail(screen);
        // Back on the main settings, which show the linked email with its password change.
        SurveyScreens.await(screen, SurveyScreens.text("ui_email_change_password", "비밀번호 변경"));
        // The linked address is now the email service on the profile, looked up by login type code
        // 3.
        assertEquals(email, Profile.INSTANCE.getServices(3).getServiceId());
    }

    @Test
    public void showProfileByUI_unlinkKeepsTheLimitPeriodAndOneAccount() throws Exception {
        // A LINE player who linked 31 days ago, in a game that offers LINE and email links.
        String channel = JoypleGameInfoManager.GetInstance().getJoypleAuthInfo().getLineChannelId();
        // Keeps the current LINE channel id and offers links for LINE (code 44) and email (code
        // 3).
        JoypleGameInfoManager.GetInstance().setJoypleAuthInfo(new JSONObject("{'theme':'DARK','provider':{'line':{'channel_id':'" + channel + "'}},"
                + "'ui':[{'login_type_code':44,'login_type':'LINE','display_type':'BAR'},{'login_type_code':3,'login_type':'EMAIL','display_type':'BAR'}]}"));
        // With the server clock 31 days back, the LINE link is recorded as made 31 days ago.
        AuthEndpoints.clockShift = -31 * 86400L;
        AuthPlugin.LoginWithType("line", 44);
        JoypleProxyActivity proxy = startedProxy();
        Intent line = shadowOf(proxy).getNextStartedActivityForResult().intent;
        // LINE's own authentication screen is built from the proxy's request and confirmed with
        // its positive button. Its result then goes back to the proxy by hand, as close does for
        // the account screen.
        Activity lineScreen = Robolectric.buildActivity(com.linecorp.linesdk.auth.internal.LineAuthenticationActivity.class, line).setup().get();
        lineScreen.findViewById(android.R.id.button1).performClick();
        shadowOf(proxy).receiveResult(line, shadowOf(lineScreen).getResultCode(), shadowOf(lineScreen).getResultIntent());
        reply("line", 1);
        // Restored, so the email linked below counts as linked now.
        AuthEndpoints.clockShift = 0;

        AuthPlugin.ShowProfileByUI("profile");
        ComposeMainActivity screen = openScreen();
        ComposeTitle.pressLastIcon(screen);
        String email = linkEmail(screen);
        ComposeTitle.pressLastIcon(screen);
        String unlink = SurveyScreens.text("auth_unlink", "해제");
        // The email was linked just now: within the server's limit period it stays.
        ComposeTitle.pressInRow(screen, email, unlink);
        // The expected message fills the first {} with 30 (days) and the second with the email
        // service's unlinkable date.
        assertEquals(SurveyScreens.text("auth_unlink_cooldown_error", "").replaceFirst("\\{}", "30")
                .replaceFirst("\\{}", Profile.INSTANCE.getServices(3).getUnlinkableDataString()), pressDialog("joyple_dialog_confirm_1_btn"));
        // LINE's period is over: confirmed, the server unlinks it.
        ComposeTitle.pressInRow(screen, Profile.INSTANCE.getServices(44).getServiceId(), unlink);
        // The second button confirms; the screen then offers to link LINE again.
        pressDialog("joyple_dialog_confirm_2_btn");
        SurveyScreens.await(screen, SurveyScreens.text("ui_profile_link_line", "Line 연결"));
        UserPlugin.RequestProfile("profile-after");
        reply("profile-after", 1);
        // The profile is fetched again before the check, so the null reflects the server's state
        // after the unlink.
        assertEquals(null, Profile.INSTANCE.getServices(44));
        // The email is the last link left.
        ComposeTitle.pressInRow(screen, email, unlink);
        // With only the email link left, unlinking it is refused, and "Email" fills the message's
        // {}.
        assertEquals(SurveyScreens.text("auth_min_one_account_link_error", "").replace("{}", "Email"), pressDialog("joyple_dialog_confirm_1_btn"));
    }

    @Test
    public void showProfileByUI_changesTheEmailPassword() throws Exception {
        ComposeMainActivity screen = guestProfile();
        SurveyScreens.click(screen, SurveyScreens.text("auth_account_linkage_title", "계정 연동"));
        linkEmail(screen);
        SurveyScreens.click(screen, SurveyScreens.text("ui_email_change_password", "비밀번호 변경"));
        String next = SurveyScreens.text("ui_button_title_next", "다음");
        // A wrong current password keeps the screen on its first step and shows the
        // password-mismatch message.
        SurveyScreens.type(screen, 0, "wrong123");
        SurveyScreens.click(screen, next);
        SurveyScreens.await(screen, SurveyScreens.text("errorui_login_differpw_label_title", ""));
        SurveyScreens.type(screen, 0, "secret12");
        SurveyScreens.click(screen, next);
        // The new password must differ from the current one.
        String done = SurveyScreens.text("ui_completed", "완료");
        SurveyScreens.type(screen, 0, "secret12");
        SurveyScreens.click(screen, done);
        // Reusing the current password as the new one is refused.
        SurveyScreens.await(screen, SurveyScreens.text("auth_new_password_same_error", ""));
        SurveyScreens.type(screen, 0, "secret345");
        SurveyScreens.click(screen, done);
        // Signed in again with the new password, back on the main settings.
        SurveyScreens.await(screen, SurveyScreens.text("ui_profile_userkey_label_title", "회원번호"));
        // 3 is the email login type, so the player is now signed in through the linked email.
        assertEquals(3, AuthPlugin.GetCurrentAuthType());
    }

    @Test
    public void showProfileByUI_deleteAccountWithdrawsAndRepliesWithdraw() throws Exception {
        ComposeMainActivity screen = guestProfile();
        SurveyScreens.click(screen, SurveyScreens.text("ui_withdraw_withdraw_top_title", "회원 탈퇴"));
        SurveyScreens.click(screen, SurveyScreens.text("auth_withdrawal", "탈퇴하기"));
        // Two dialogs in turn: the first confirms the withdrawal and the second acknowledges it.
        pressDialog("joyple_dialog_confirm_2_btn");
        pressDialog("joyple_dialog_confirm_1_btn");
        close(screen);
        // The reply to the profile call reports profile_ui_state "WITHDRAW".
        assertEquals("WITHDRAW", reply("profile", 1).getJSONObject("data").getString("profile_ui_state"));
        // The server keeps the guest withdrawn (the game shows no revoke screen here).
        CommonPlugin.SetEnableRevokeWithdrawalUI(false);
        AuthPlugin.LoginWithType("again", 1, "");
        // With the revoke UI off, signing in as the same guest fails with -127.
        assertEquals(-127, reply("again", 0).getJSONObject("error").getInt("error_code"));
    }

    @Test
    public void loginByUI_emailSignInWithAWrongPasswordShowsTheMessage() throws Exception {
        // The account exists on the server, but no one is signed in when the screen opens.
        String email = emailAccount("player");
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_email", "Sign in with Email"));
        SurveyScreens.type(screen, 0, email);
        // The same button text serves both to submit the email and, on the next step, to submit
        // the password.
        String login = SurveyScreens.text("ui_login_login_top_title", "로그인");
        SurveyScreens.click(screen, login);
        SurveyScreens.type(screen, 0, "wrong123");
        SurveyScreens.click(screen, login);
        SurveyScreens.await(screen, SurveyScreens.text("errorui_login_differpw_label_title", ""));
        // A wrong password leaves the player signed out.
        assertTrue(!AuthPlugin.IsLoggedIn());
    }

    @Test
    public void loginByUI_findPasswordThroughTheEmailScreens() throws Exception {
        String email = emailAccount("player");
        // A second account, so that the address typed in the reset flow differs from the one used
        // at sign-in.
        String typed = emailAccount("other");
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_email", "Sign in with Email"));
        SurveyScreens.type(screen, 0, email);
        SurveyScreens.click(screen, SurveyScreens.text("ui_login_login_top_title", "로그인"));
        // The link under the sign-in button has a size, so a player can press it.
        String forgot = SurveyScreens.text("link_forgot_password", "비밀번호가 생각나지 않습니까?");
        // A height above zero means the link was laid out with a size and can be pressed.
        assertTrue(SurveyScreens.height(screen, forgot) > 0);
        SurveyScreens.click(screen, forgot);
        String next = SurveyScreens.text("ui_button_title_next", "다음");
        // An address that has no account is refused with the code's message.
        SurveyScreens.type(screen, 0, "nobody" + sDevice + "@example.com");
        SurveyScreens.click(screen, next);
        // An address with no account brings up the invalid-email message and the flow stays on
        // this step.
        SurveyScreens.await(screen, SurveyScreens.text("errorui_common_invalidemail_label_title", ""));
        // The temporary password goes to the email typed here, which the last screen names.
        SurveyScreens.type(screen, 0, typed);
        SurveyScreens.click(screen, next);
        SurveyScreens.await(screen, SurveyScreens.text("guide_check_temp_password", "임시 비밀번호를 확인해주세요."));
        // The last screen names only the address typed in the reset flow, never the one used at
        // sign-in.
        assertTrue(SurveyScreens.texts(screen).contains(typed) && !SurveyScreens.texts(screen).contains(email));
    }

    @Test
    public void showProfileByUI_afterEmailSignUpShowsEmailAsTheCurrentLogin() throws Exception {
        AuthPlugin.LoginWithJoin("join", "joined" + sDevice + "@example.com", "secret12");
        reply("join", 1);
        AuthPlugin.ShowProfileByUI("profile");
        // The settings name Email as the current login, after the "현재 로그인" label.
        SurveyScreens.await(openScreen(), SurveyScreens.text("auth_current_login", "현재 로그인") + ": Email");
    }

    @Test
    public void loginByUI_facebookButtonOpensItsTerminationScreen() throws Exception {
        // Offers only the guest and Facebook bars, so the Facebook termination notice is shown.
        JoypleGameInfoManager.GetInstance().setJoypleAuthInfo(new JSONObject("{'theme':'DARK','ui':["
                + "{'login_type_code':1,'login_type':'GUEST','display_type':'BAR'},{'login_type_code':4,'login_type':'FACEBOOK','display_type':'BAR'}]}"));
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("facebook_sign_in_termination_notice", "페이스북 지원 종료"));
        SurveyScreens.await(screen, SurveyScreens.text("facebook_sign_in_termination_message",
                "페이스북 로그인을 더 이상 지원하지 않습니다. 게임을 계속 이용하시려면 다른 계정으로 연동을 진행해주세요."));
        AuthPlugin.SetAuthProviders(FacebookPluginTest.PROVIDERS);
        // The providers are set and INTERNET is granted before the Facebook sign-in is tried.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_facebook", "Sign in with Facebook."));
        // Facebook's page can't load here: the sign-in fails with -530, shown as a toast; the screen stays open.
        FacebookPluginTest.facebookLogin(screen, mGame, true);
        assertTrue(SurveyScreens.settle(() -> ShadowToast.getTextOfLatestToast() != null));
        // The toast's text ends with the error code in parentheses.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(-530)"));
        // A failed sign-in leaves the screen open and the player signed out.
        assertTrue(!screen.isFinishing() && !AuthPlugin.IsLoggedIn());
    }
}
