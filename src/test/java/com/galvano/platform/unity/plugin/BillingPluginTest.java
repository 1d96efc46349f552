package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gaa.sdk.iap.PurchaseClient;
import com.galvano.host.UnityHost;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.standin.BillingEndpoints;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The billing jobs, called as Unity calls them: static BillingPlugin methods after CommonPlugin's
 * init, replies through UnitySendMessage, the billing server played by the stand-in server and
 * OneStore by its stand-in (a store on which nothing is paid).
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPluginTest {

    private static final int GOOGLE = 1, ONESTORE = 5, PG_JOYPLE = 33;
    private static final String USER = "{\"custom_user_key\":\"U100\"}";

    /** The game starts on the given market, with its server's config loaded, billing not yet started. */
    private static void startGame(int market) throws Exception {
        StandInServer.ensureStarted();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        JoypleBillingService.GetInstance().stopService();
        CommonPlugin.Init("client-secret", 1, market, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);
        UnityPlayer.sent.clear();
    }

    /** The "result" object of the one reply to callbackId, after checking its status. */
    private static JSONObject reply(String callbackId, int status) throws Exception {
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

    private static int errorCode(String callbackId) throws Exception {
        return reply(callbackId, 0).getJSONObject("error").getInt("error_code");
    }

    @Test
    public void withoutInitOrUserBillingRefuses() throws Exception {
        startGame(PG_JOYPLE);
        // No BillingConfig user and nobody signed in.
        BillingPlugin.Init("init", "");
        assertEquals(-3600, errorCode("init"));
        BillingPlugin.RequestSubscriptions("subs");
        assertEquals(-3600, errorCode("subs"));
        // Billing not started: the store calls say so.
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\"}");
        assertEquals(15, errorCode("buy"));
        BillingPlugin.RequestMarketCountryCode("country");
        assertEquals(15, errorCode("country"));
        BillingPlugin.QueryInventoryItemInfo("query", false, "gem_100");
        assertEquals(15, errorCode("query"));
    }

    @Test
    public void webPaymentMarketAnswersFromTheBillingServer() throws Exception {
        startGame(PG_JOYPLE);
        BillingEndpoints.registerProduct("gem_100", "100 Gems", "1.99", "USD", "$");
        BillingEndpoints.registerProduct("gem_500", "500 Gems", "8.99", "USD", "$");
        BillingPlugin.Init("init", USER);
        reply("init", 1);

        BillingPlugin.RequestMarketCountryCode("country");
        assertEquals("", reply("country", 1).getJSONObject("data").getString("market_country_code"));

        BillingPlugin.QueryInventoryItemInfo("one", false, "gem_100");
        JSONObject one = reply("one", 1).getJSONObject("data");
        assertEquals(1, one.getInt("count"));
        assertEquals("100 Gems", one.getJSONObject("item0").getString("title"));
        assertEquals("$1.99", one.getJSONObject("item0").getString("display_price"));
        BillingPlugin.QueryInventoryItemInfo("two", false, "gem_100,gem_500,gem_none");
        assertEquals(2, reply("two", 1).getJSONObject("data").getInt("count"));
        BillingPlugin.QueryInventoryItemInfo("none", false, "gem_none");
        assertEquals(-404, errorCode("none"));

        BillingPlugin.RestoreItems("restore");
        assertTrue(reply("restore", 1).getJSONObject("data").toString().contains("[]"));
        BillingPlugin.RestoreSubscriptionItems("restoreSubs");
        reply("restoreSubs", 1);
        BillingPlugin.RequestSubscriptions("subs");
        assertEquals(0, reply("subs", 1).getJSONObject("data").getJSONArray("subscriptions").length());
        BillingPlugin.RequestLoungePoint("lounge");
        JSONObject lounge = reply("lounge", 1).getJSONObject("data");
        assertEquals("LOUNGE-U100", lounge.getString("service_user_id"));
        assertEquals(0, lounge.getInt("total_point"));
    }

    @Test
    public void oneStorePurchaseIsCancelledUnpaid() throws Exception {
        startGame(ONESTORE);
        PurchaseClient.registerProduct("ruby_10", "10 Rubies", 1200000000L, "KRW");
        BillingPlugin.Init("init", USER);
        reply("init", 1);

        BillingPlugin.QueryInventoryItemInfo("query", false, "ruby_10,ruby_none");
        JSONObject items = reply("query", 1).getJSONObject("data");
        assertEquals(1, items.getInt("count"));
        assertEquals(1200.0, items.getJSONObject("item0").getDouble("price"), 0);

        BillingPlugin.BuyItem("buy", "{\"product_id\":\"ruby_10\",\"product_name\":\"10 Rubies\"}");
        assertEquals(1001, errorCode("buy"));
        BillingPlugin.BuyItem("unknown", "{\"product_id\":\"ruby_none\"}");
        assertEquals(1013, errorCode("unknown"));

        BillingPlugin.RestoreItems("restore");
        reply("restore", 1);
    }

    @Test
    public void googlePlayIsUnavailableHere() throws Exception {
        startGame(GOOGLE);
        BillingPlugin.Init("init", USER);
        // The Play Store app is not on this machine: the library reports billing unavailable (3).
        assertEquals(3, errorCode("init"));
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\"}");
        assertEquals(15, errorCode("buy"));
    }
}
