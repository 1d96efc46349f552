package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.galvano.host.UnityHost;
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
 * The survey jobs as Unity calls them, after init and the game's character: SurveyPlugin's static
 * methods, replies through UnitySendMessage, the survey server played by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPluginTest {

    private static int sDevice;

    /** The game started on a new device, the SDK initialised, no one signed in yet. */
    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                String.format("7c41d0a95e2b%04d", ++sDevice));
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        UnityHost.awaitReplies();
        UnityPlayer.sent.clear();
    }

    /** A guest signs in and plays a character, as the game does before it asks for surveys. */
    static void signIn(String characterId) throws Exception {
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        TestPlugin.SetCharacterID(characterId);
    }

    /** The one reply to callbackId: its "result" object, after checking its status. */
    static JSONObject reply(String callbackId, int status) throws Exception {
        String[] message = UnityHost.awaitReply(callbackId);
        JSONObject json = new JSONObject(message[2]);
        assertEquals(message[2], status, json.getInt("status"));
        return json.getJSONObject("result");
    }

    @Test
    public void policyInfoListsTheGamesPolicies() throws Exception {
        SurveyPlugin.RequestPolicyInfo("policy");
        JSONObject data = reply("policy", 1).getJSONObject("data");
        assertEquals(3, data.getJSONArray("info").length());
        JSONObject privacy = data.getJSONArray("info").getJSONObject(1);
        assertEquals("PRIVACY", privacy.getString("type"));
        assertEquals("Y", privacy.getString("required"));
        assertTrue(privacy.getString("url").startsWith("https://qa-branch.example/"));
    }

    @Test
    public void availableListHoldsTheOpenSurveysOfASignedInUser() throws Exception {
        SurveyPlugin.GetSurveyAvailableList("anonymous");
        assertEquals(-10, reply("anonymous", 0).getJSONObject("error").getInt("error_code"));

        signIn("captain");
        SurveyPlugin.GetSurveyAvailableList("list");
        assertEquals("[\"101\",\"102\",\"103\"]", reply("list", 1).getJSONObject("data").getJSONArray("surveyIdList").toString());
    }

    @Test
    public void detailOfASurveyAndOfAnUnknownOne() throws Exception {
        signIn("captain");
        SurveyPlugin.GetSurveyDetail("detail", "101");
        JSONObject data = reply("detail", 1).getJSONObject("data");
        assertEquals("Tell us how you play and get a reward.", data.getString("Description"));
        assertEquals("Gold chest", data.getJSONObject("reward").getString("name"));

        SurveyPlugin.GetSurveyDetail("unknown", "999");
        JSONObject error = reply("unknown", 0).getJSONObject("error");
        assertEquals(-404, error.getInt("error_code"));
        assertEquals("SURVEY_NOT_FOUND", error.getString("error_message"));
    }
}
