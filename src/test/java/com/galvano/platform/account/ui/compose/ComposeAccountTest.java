package com.galvano.platform.account.ui.compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.survey.SurveyScreens;
import com.galvano.platform.unity.plugin.AuthPlugin;
import com.galvano.platform.unity.plugin.AuthPluginTest;
import com.galvano.platform.common.core.JoypleProxyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Compose account screens, opened as Unity opens them (AuthPlugin.LoginByUI and
 * ShowProfileByUI) and used as a player would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeAccountTest {

    private static int sDevice;
    private Activity mGame;
    private JoypleProxyActivity mProxy;
    private Intent mScreenIntent;
    private ComposeMainActivity mScreen;

    @Before
    public void startGame() throws Exception {
        mGame = AuthPluginTest.startOnDevice(String.format("7c0de5c4a11e%04d", ++sDevice));
    }

    @After
    public void signOut() throws Exception {
        if (mScreen != null && !mScreen.isFinishing()) {
            // A failed test's screen still holds the one-UI-at-a-time flag: hand its result back.
            mScreen.finish();
            close(mScreen);
        }
        if (AuthPlugin.IsLoggedIn()) {
            AuthPlugin.Logout("sign-out");
            reply("sign-out", 1);
        }
    }

    private static JSONObject reply(String callbackId, int status) throws Exception {
        return AuthPluginTest.reply(callbackId, status);
    }

    /** The screen that the SDK's proxy starts for a result, shown. */
    private ComposeMainActivity openScreen() throws Exception {
        Intent proxyIntent = null;
        for (int i = 0; i < 200 && proxyIntent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(mGame).getNextStartedActivity();
            if (next == null) Thread.sleep(50);
            else if (JoypleProxyActivity.class.getName().equals(next.getComponent().getClassName())) proxyIntent = next;
        }
        assertNotNull(proxyIntent);
        mProxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
        ShadowActivity.IntentForResult request = null;
        for (int i = 0; i < 200 && request == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = shadowOf(mProxy).getNextStartedActivityForResult();
            if (next == null) Thread.sleep(50);
            else if (ComposeMainActivity.class.getName().equals(next.intent.getComponent().getClassName())) request = next;
        }
        assertNotNull(request);
        mScreenIntent = request.intent;
        ActivityController<ComposeMainActivity> screen = Robolectric.buildActivity(ComposeMainActivity.class, request.intent).setup();
        SurveyScreens.settle();
        mScreen = screen.get();
        return mScreen;
    }

    /** Hands the screen's result back to the proxy, as the system does when it finishes. */
    private void close(ComposeMainActivity screen) {
        assertTrue(SurveyScreens.settle(screen::isFinishing));
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(mProxy).receiveResult(mScreenIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void loginByUI_guestButtonSignsInAndCloses() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_guest", "Sign in with GUEST"));
        close(screen);
        reply("ui", 1);
        assertTrue(AuthPlugin.IsGuestUser());
    }

    @Test
    public void loginByUI_closedScreenRepliesCanceled() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        ComposeTitle.close(screen);
        close(screen);
        assertEquals(-501, reply("ui", 0).getJSONObject("error").getInt("error_code"));
    }

    @Test
    public void showProfileByUI_showsTheUserAndRepliesClosed() throws Exception {
        AuthPlugin.LoginWithType("guest", 1, "");
        reply("guest", 1);
        AuthPlugin.ShowProfileByUI("profile");
        ComposeMainActivity screen = openScreen();
        SurveyScreens.await(screen, Profile.INSTANCE.getLoginUserKey());
        ComposeTitle.close(screen, SurveyScreens.text("ui_account_settings_title", "계정 설정"));
        close(screen);
        assertEquals("CLOSED", reply("profile", 1).getJSONObject("data").getString("profile_ui_state"));
    }

    @Test
    public void loginByUI_emailScreenShowsTheEmailRules() throws Exception {
        AuthPlugin.LoginByUI("ui", 1);
        ComposeMainActivity screen = openScreen();
        SurveyScreens.click(screen, SurveyScreens.text("ui_profile_sign_in_email", "Sign in with Email"));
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
        assertTrue(AuthPlugin.IsLoggedIn());
    }
}
