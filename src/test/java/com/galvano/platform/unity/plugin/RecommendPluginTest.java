/*
 * Signs in, then drives RecommendPlugin the way Unity calls it: a request is refused until a
 * character is set, a full request fills the item lists that GetItems and GetUserPurchasePower
 * read back, and click and view logs are sent for those items. A second test sets a user key and
 * an mcc through TestPlugin and checks that later calls use them.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvano.platform.Joyple;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.utils.DeviceUtilsManager;
import com.galvano.platform.message.model.PushStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recommended items, as Unity calls RecommendPlugin after a sign-in, and TestPlugin's overrides of
 * what later calls send (the character, the user key).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPluginTest {

    @Test
    public void itemsForTheCharacterThenTheirLogs() throws Exception {
        // Each test signs in on a device of its own id, so the two tests run as different devices.
        UserPluginTest.startSignedIn("9b0c2d4e6f810001");
        String request = "{\"scope\":[\"algorithm\",\"statistic\",\"item\",\"user\"],\"similar_item_id\":\"sword\"}";
        // Recommendations are for a game character.
        RecommendPlugin.RequestInfo(request, "none");
        // No character has been set yet, so even a full request fails with -526.
        assertEquals(-526, UserPluginTest.errorCode("none"));
        TestPlugin.SetCharacterID("c9");
        RecommendPlugin.RequestInfo("{\"scope\":[\"item\"]}", "nosimilar");
        // Unlike the full request, this one has no similar_item_id, and it fails with -525.
        assertEquals(-525, UserPluginTest.errorCode("nosimilar"));
        RecommendPlugin.RequestInfo(request, "info");
        UserPluginTest.reply("info", 1);

        // GetItems(0) reads back the list for the first scope, algorithm, as JSON with a result
        // array.
        JSONArray algorithm = new JSONObject(RecommendPlugin.GetItems(0)).getJSONArray("result");
        assertEquals(3, algorithm.length());
        assertEquals("recommend-c9", algorithm.getJSONObject(0).getString("tracking_id"));
        assertEquals("sword_1", new JSONObject(RecommendPlugin.GetItems(2)).getJSONArray("result").getJSONObject(0).getString("kind"));
        assertEquals(3, Joyple.Recommend.GetItems(com.galvano.platform.recommend.ItemType.STATISTIC).size());
        // The price_lower of 1000 comes from the user's purchase power, which the same RequestInfo
        // call fetched.
        assertEquals(1000L, new JSONObject(RecommendPlugin.GetUserPurchasePower()).getLong("price_lower"));

        // The click log sends one algorithm item as it came back, tracking_id included.
        RecommendPlugin.Log(1, algorithm.getJSONObject(0).toString(), "click");
        UserPluginTest.reply("click", 1);
        // A log without its tracking id is refused.
        RecommendPlugin.Log(2, "{\"kind\":\"x\"}", "bad");
        assertEquals(-401, UserPluginTest.errorCode("bad"));
        // The view log takes the whole algorithm array, wrapped under recommend_items.
        RecommendPlugin.ViewLog("{\"recommend_items\":" + algorithm + "}", "view");
        UserPluginTest.reply("view", 1);
    }

    @Test
    public void testPluginUserKeyIsTheKeyLaterCallsSend() throws Exception {
        UserPluginTest.startSignedIn("9b0c2d4e6f810002");
        // SetUserKey replaces the signed-in profile's user key, so the next line reads "777001".
        TestPlugin.SetUserKey("777001");
        assertEquals("777001", Profile.INSTANCE.getLoginUserKey());
        // The push server knows no token of that key.
        assertEquals(-302, FacadeServicesTest.<PushStatus>await(cb -> Joyple.Message.RequestPushStatus(cb)).getErrorCode());
        TestPlugin.SetMcc("450");
        // Each request's Device-Info header carries it.
        assertTrue(DeviceUtilsManager.GetInstance().getEntireDeviceInfo().contains("mcc=450"));
    }
}
