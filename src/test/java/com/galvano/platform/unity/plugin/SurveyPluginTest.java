package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/**
 * The survey jobs as Unity calls them, after init and the game's character: SurveyPlugin's static
 * methods, replies through UnitySendMessage, the survey server played by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyPluginTest {

    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        TestPlugin.SetCharacterID("captain-" + System.nanoTime());
        UnityHost.awaitReplies();
        UnityPlayer.sent.clear();
    }

    /** The one reply to callbackId: its "result" object, after checking its status. */
    static JSONObject reply(String callbackId, int status) throws Exception {
        UnityHost.awaitReplies();
        for (String[] message : UnityPlayer.sent) {
            JSONObject json = new JSONObject(message[2]);
            if (callbackId.equals(json.optString("callback_id"))) {
                assertEquals(message[2], status, json.getInt("status"));
                return json.getJSONObject("result");
            }
        }
        throw new AssertionError("no reply to " + callbackId + " in " + UnityPlayer.sent.size() + " messages");
    }

    @Test
    public void policyInfoListsTheGamesPolicies() throws Exception {
        SurveyPlugin.RequestPolicyInfo("policy");
        JSONObject data = reply("policy", 1).getJSONObject("data");
        assertEquals(3, data.getJSONArray("info").length());
        JSONObject privacy = data.getJSONArray("info").getJSONObject(1);
        assertEquals("PRIVACY", privacy.getString("type"));
        assertEquals("Y", privacy.getString("required"));
        assertTrue(privacy.getString("url").contains("/policy/1/"));
    }

    @Test
    public void availableListHoldsTheOpenSurveys() throws Exception {
        SurveyPlugin.GetSurveyAvailableList("list");
        assertEquals("[\"101\",\"102\",\"103\"]", reply("list", 1).getJSONObject("data").getJSONArray("surveyIdList").toString());
    }

    @Test
    public void detailOfASurveyAndOfAnUnknownOne() throws Exception {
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
