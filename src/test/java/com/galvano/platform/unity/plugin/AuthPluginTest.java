package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.galvano.host.UnityHost;
import com.galvano.platform.account.net.Profile;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-in and account jobs, called as Unity calls AuthPlugin after CommonPlugin.Init and the
 * config; the account server is the stand-in server, which keeps its users for the run.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthPluginTest {

    private static int sDevice;

    /** A new device each time (so a new guest), the game started, the SDK initialised. */
    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("5f3a9c2e7b1d%04d", ++sDevice));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sent.clear();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);
    }

    /** The one reply to callbackId, after checking its status: its "result" (data and error). */
    static JSONObject reply(String callbackId, int status) throws Exception {
        UnityHost.awaitReplies();
        for (String[] message : UnityPlayer.sent) {
            JSONObject json = new JSONObject(message[2]);
            if (callbackId.equals(json.optString("callback_id"))) {
                assertEquals(message[2], status, json.getInt("status"));
                return json.getJSONObject("result");
            }
        }
        throw new AssertionError("no reply to " + callbackId + " in " + UnityPlayer.sent);
    }

    static int errorCode(String callbackId) throws Exception {
        return reply(callbackId, 0).getJSONObject("error").getInt("error_code");
    }

    @Test
    public void guestSignInThenAutoLoginWithTheStoredTokens() throws Exception {
        // Without stored tokens there is nothing to sign in with.
        AuthPlugin.Login("none");
        assertEquals(-514, errorCode("none"));
        assertFalse(AuthPlugin.IsLoggedIn());
        assertFalse(AuthPlugin.HasAccessToken());

        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertTrue(AuthPlugin.HasAccessToken());
        assertTrue(AuthPlugin.IsAlreadyLogin());
        assertTrue(AuthPlugin.IsGuestUser());
        assertEquals(1, AuthPlugin.GetCurrentAuthType());
        String user = Profile.INSTANCE.getLoginUserKey();
        String accessToken = AuthPlugin.GetAccessToken();
        assertTrue(accessToken.startsWith("at-"));
        assertTrue(AuthPlugin.GetRefreshToken().startsWith("rt-"));

        // The next start signs the same user in again with the stored tokens, which it renews.
        AuthPlugin.Login("auto");
        reply("auto", 1);
        assertTrue(AuthPlugin.IsLoggedIn());
        assertEquals(user, Profile.INSTANCE.getLoginUserKey());
        assertNotEquals(accessToken, AuthPlugin.GetAccessToken());
    }
}
