package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.galvano.platform.Joyple;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user jobs, called as Unity calls UserPlugin after init and a guest sign-in; the content
 * server is the stand-in server, which keeps the characters and friends for the run. The tests run
 * in order: the second device finds the first one's character.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserPluginTest {

    /** The game started on a device (a new one gets a new guest), init, the config and a guest sign-in. */
    static void startSignedIn(String deviceId) throws Exception {
        StandInServer.ensureStarted();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sent.clear();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        UnityPlayer.sent.clear();
    }

    /** Runs the main looper until the reply to callbackId has come (at most 20 s), then checks it as AuthPluginTest.reply does. */
    static JSONObject reply(String callbackId, int status) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (UnityPlayer.sent.stream().anyMatch(m -> m[2].contains("\"callback_id\":\"" + callbackId + "\""))) break;
        }
        return AuthPluginTest.reply(callbackId, status);
    }

    static int errorCode(String callbackId) throws Exception {
        return reply(callbackId, 0).getJSONObject("error").getInt("error_code");
    }

    private static JSONObject data(String callbackId) throws Exception {
        return reply(callbackId, 1).getJSONObject("data");
    }

    @Test
    public void a_profileCharacterAndFriendCalls() throws Exception {
        // Before sign-in there is no local user.
        assertNull(UserPlugin.GetJoypleLocalUser());
        startSignedIn("7c41d0e9a2b30001");
        UserPlugin.RequestProfile("profile");
        String userKey = data("profile").getJSONObject("user_info").getString("user_key");
        assertEquals(userKey, new JSONObject(UserPlugin.GetJoypleLocalUser()).getJSONObject("user_info").getString("user_key"));
        assertEquals(userKey, Joyple.User.GetLocalUser().getUserKey());
        assertEquals(userKey, Joyple.User.GetProfile().getUserInfo().getUserKey());

        UserPlugin.RequestUpdateGameCharacter("update", "{\"character_id\":\"c1\",\"server_id\":\"s1\",\"name\":\"Ariel Storm\",\"job\":\"captain\",\"level\":12,\"world_id\":\"w1\"}");
        reply("update", 1);
        UserPlugin.RequestUpdateGameCharacter("bad", "not json");
        assertEquals(-611, errorCode("bad"));
        UserPlugin.RequestUpdateGameCharacter("temp", "{\"character_id\":\"c2\",\"name\":\"Temp\"}");
        reply("temp", 1);
        // The update answers at once and posts to the server afterwards: let that post land first.
        Thread.sleep(2000);
        UserPlugin.RequestDeleteGameCharacter("delete", "c2");
        reply("delete", 1);
        // The server no longer holds it.
        UserPlugin.RequestDeleteGameCharacter("again", "c2");
        assertEquals(-521, errorCode("again"));

        UserPlugin.RequestFriends("friends");
        assertEquals(0, data("friends").getJSONArray("friends").length());
        UserPlugin.RequestAddFriend("nobody", 42);
        assertEquals(-530, errorCode("nobody"));
        // One's own characters are not found.
        UserPlugin.RequestSearchUsers("self", "ariel");
        assertEquals(0, data("self").getJSONArray("users").length());
    }

    @Test
    public void b_anotherPlayerFindsAndAddsTheFirst() throws Exception {
        startSignedIn("7c41d0e9a2b30002");
        UserPlugin.RequestSearchUsers("search", "ariel");
        JSONArray users = data("search").getJSONArray("users");
        assertEquals(1, users.length());
        assertEquals("Ariel Storm", users.getJSONObject(0).getString("nickname"));
        int friend = users.getJSONObject(0).getInt("userkey");

        UserPlugin.RequestAddFriend("add", friend);
        reply("add", 1);
        UserPlugin.RequestAddFriend("twice", friend);
        assertEquals(-531, errorCode("twice"));
        UserPlugin.RequestUpdateFriendStatus("status", friend, 2);
        reply("status", 1);
        UserPlugin.RequestUpdateFriendStatus("stranger", friend + 1000, 2);
        assertEquals(-532, errorCode("stranger"));
        UserPlugin.RequestRecommendFriends("recommend");
        JSONObject listed = data("recommend").getJSONArray("friends").getJSONObject(0);
        assertEquals(friend, listed.getInt("userkey"));
        assertEquals(2, listed.getInt("f_status"));
    }
}
