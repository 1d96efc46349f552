/*
 * Runs the billing plug-in's jobs under Robolectric, with the tests in name order. Each test calls
 * startGame with a market code, which brings up the game's activity and resets billing, and then
 * calls BillingPlugin's static methods. Replies are read back by callback id through reply and
 * errorCode. Screens that the code opens for a result are driven by Screen, which builds each
 * activity, clicks its Compose nodes and hands its result back. waitUntil advances the paused main
 * looper and sleeps in turns, so that work on other threads can finish while posted tasks still
 * run.
 */
package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.lifecycle.ViewModelProvider;

import com.gaa.sdk.iap.PurchaseClient;
import com.galvano.platform.account.net.Profile;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.ui.limit.PaymentLimitScreenType;
import com.galvano.platform.billing.ui.limit.PaymentLimitViewModel;
import com.galvano.platform.billing.ui.limit.PaymentLimitViewModelFactory;
import com.galvano.platform.billing.PaymentManager;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.pg.alipay.model.AlipayOrderInfo;
import com.galvano.platform.billing.pg.galvano.model.GalvanoRequestItem;
import com.galvano.platform.billing.ui.select.PaymentSelectActivity;
import com.galvano.platform.billing.ui.select.event.PaymentUIController;
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.core.JR;
import com.galvano.platform.common.webview.model.MarketWebViewActivity;
import com.galvano.platform.survey.SurveyScreens;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.galvano.standin.BillingEndpoints;
import com.galvano.standin.StandInServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/**
 * The billing jobs, called as Unity calls them: static BillingPlugin methods after CommonPlugin's
 * init, replies through UnitySendMessage, the billing server played by the stand-in server and
 * OneStore by its stand-in (a store on which nothing is paid).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BillingPluginTest {

    /**
     * Market codes given to CommonPlugin.Init; PG_JOYPLE's 33 comes back as the string "33" in the
     * web payment page's posted bundle in the last test.
     */
    private static final int GOOGLE = 1, ONESTORE = 5, MYCARD = 21, ALIPAY = 25, AMAZON = 27, PG_JOYPLE = 33, GALAXY = 43;
    /**
     * BillingConfig user passed to BillingPlugin.Init; its key U100 reappears in the lounge reply
     * as "LOUNGE-U100".
     */
    private static final String USER = "{\"custom_user_key\":\"U100\"}";

    /** The game starts on the given market, with its server's config loaded, billing not yet started. */
    private static ActivityController<UnityPlayerActivity> startGame(int market) throws Exception {
        // Started before Init, so that the config request below reaches it.
        StandInServer.ensureStarted();
        // The device's own id, which Robolectric leaves unset (a guest account is bound to it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d9001");
        // setup() takes the activity through create, start and resume before any plug-in call is
        // made.
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Billing is a singleton that lives across tests in the process; stopping it here leaves
        // billing not started until this test's own BillingPlugin.Init, which is why calls made
        // before a successful Init answer 15.
        JoypleBillingService.GetInstance().stopService();
        // Only the market argument changes between tests; the other arguments are the same for
        // every test.
        CommonPlugin.Init("client-secret", 1, market, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        // Blocks on the config reply, so the market's config is loaded before the test starts
        // billing.
        reply("config", 1);
        // Drops the init and config messages, so that each later reply() finds only this test's
        // reply for a callback id.
        UnityPlayer.sent.clear();
        return game;
    }

    /** The "result" object of the one reply to callbackId, after checking its status. */
    private static JSONObject reply(String callbackId, int status) throws Exception {
        // Status 1 is a success whose result carries "data"; status 0 is a failure whose result
        // carries "error", which is what errorCode relies on.
        return SurveyPluginTest.reply(callbackId, status);
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Default deadline of 15 s; the slower tests pass 60 s.
        waitUntil(condition, 15000);
    }

    private static void waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time, because the work being waited for runs on real threads
        // as well as on the looper.
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Robolectric's main looper is paused, so each round first runs the tasks due within
            // 50 ms of looper time, then sleeps 50 ms of real time. At 15000 ms that allows at
            // most about 300 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so a timeout fails here and not later on a missing
        // reply.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Plays Android's part for a screen that the code runs for a result: starts the proxy
     * activity that the game's activity launched, then the screen that the proxy starts.
     */
    private static final class Screen {
        /**
         * The proxy activity that received the screen's result; null when the screen was started
         * from an intent alone.
         */
        final Activity proxy;
        /**
         * The launch the proxy made for a result; its intent is the key under which awaitClosed
         * hands back the result.
         */
        final ShadowActivity.IntentForResult started;
        final Activity activity;

        Screen() throws Exception {
            // The game's activity starts the proxy from another thread, so this polls until a
            // start is recorded.
            waitUntil(() -> shadowOf(UnityPlayer.currentActivity).peekNextStartedActivity() != null);
            Intent proxyIntent = shadowOf(UnityPlayer.currentActivity).getNextStartedActivity();
            proxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
            // The proxy's launch of the real screen, with the request code it expects back.
            started = shadowOf(proxy).getNextStartedActivityForResult();
            // Robolectric records a start for a result in the plain started list too; taking that
            // entry leaves the proxy's queue empty.
            shadowOf(proxy).getNextStartedActivity();
            activity = start(started.intent);
        }

        /** A screen started from its manifest component alone, with no proxy waiting for it. */
        Screen(Intent intent) throws Exception {
            proxy = null;
            started = null;
            activity = start(intent);
        }

        private static Activity start(Intent intent) throws Exception {
            // The class comes from the intent's component, so the same path builds the proxy's
            // target, the market's payment screen, or an intent the test made.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Lets the work posted during setup, such as the first composition, run before any
            // click looks for nodes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity;
        }

        /** Clicks the first node that has a click action and the given text (null: no text). */
        void click(String text) throws Exception {
            // Finds the Compose host in the window's views, then searches its semantics tree from
            // the root.
            SemanticsNode node = find(composeRoot(activity.getWindow().getDecorView()).getSemanticsOwner().getRootSemanticsNode(), text);
            assertTrue("no button " + text, node != null);
            ((kotlin.jvm.functions.Function0<?>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Waits for the screen to close, then hands its result to the proxy, as Android does. */
        void awaitClosed() throws Exception {
            // Polls rather than idling once, since a screen may finish only after a server call
            // made on another thread.
            waitUntil(activity::isFinishing);
            // Without a proxy nothing is delivered, and the caller reads the result code and
            // intent from the screen itself.
            if (proxy != null) shadowOf(proxy).receiveResult(started.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }

        /**
         * Depth-first over the views, returning the first ViewRootForTest, the view that hosts
         * Compose content; null when the window has no Compose content.
         */
        private static ViewRootForTest composeRoot(View view) {
            if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    ViewRootForTest root = composeRoot(((ViewGroup) view).getChildAt(i));
                    if (root != null) return root;
                }
            }
            return null;
        }

        private static SemanticsNode find(SemanticsNode node, String text) {
            // The Text property is a list of AnnotatedString; only its first entry is compared.
            List<AnnotatedString> texts = node.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                    ? node.getConfig().get(SemanticsProperties.INSTANCE.getText()) : null;
            String own = texts == null || texts.isEmpty() ? null : texts.get(0).getText();
            // Objects.equals makes a null text match a clickable node with no text or an empty
            // text list, which is how click(null) reaches the close control on the payment limit
            // screen.
            if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick()) && java.util.Objects.equals(own, text)) {
                return node;
            }
            // Pre-order search: a clickable parent whose text matches is returned before any of
            // its children.
            for (SemanticsNode child : node.getChildren()) {
                SemanticsNode found = find(child, text);
                if (found != null) return found;
            }
            return null;
        }
    }

    private static <T> T last(List<T> list) {
        // Throws on an empty list, so a screen stack that is empty fails the test.
        return list.get(list.size() - 1);
    }

    private static boolean replied(String callbackId) {
        // Scans every message sent so far for the callback id in the third field, without
        // consuming any; used with waitUntil when the reply arrives from another thread.
        return UnityPlayer.sent.stream().anyMatch(message -> message[2].contains("\"callback_id\":\"" + callbackId + "\""));
    }

    private static int errorCode(String callbackId) throws Exception {
        // Requires status 0 and reads error.error_code from the failed reply's result.
        return reply(callbackId, 0).getJSONObject("error").getInt("error_code");
    }

    /**
     * Named to run first: the SDK follows the activities of the app it was first initialized in,
     * and each test has a new app.
     */
    @Test
    public void a_billingOutlivesARotationOfTheGame() throws Exception {
        // Named with the a_ prefix so that, under NAME_ASCENDING, it runs before the other tests.
        ActivityController<UnityPlayerActivity> game = startGame(PG_JOYPLE);
        BillingEndpoints.registerProduct("gem_500", "500 Gems", "8.99", "USD", "$");
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        // The player turns the device: the game's activity is recreated.
        game.recreate();
        // Asked after recreate(): a count of 1 for the registered product shows that billing did
        // not end with the first activity.
        BillingPlugin.QueryInventoryItemInfo("query", false, "gem_500");
        assertEquals(1, reply("query", 1).getJSONObject("data").getInt("count"));
    }

    @Test
    public void a_withoutInitOrUserBillingRefuses() throws Exception {
        startGame(PG_JOYPLE);
        // No BillingConfig user and nobody signed in.
        BillingPlugin.Init("init", "");
        // Init and RequestSubscriptions fail with the same -3600 when there is no user.
        assertEquals(-3600, errorCode("init"));
        BillingPlugin.RequestSubscriptions("subs");
        assertEquals(-3600, errorCode("subs"));
        // Billing not started: the store calls say so.
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\"}");
        // Init failed, so billing never started: the buy, country and query calls all answer 15.
        assertEquals(15, errorCode("buy"));
        BillingPlugin.RequestMarketCountryCode("country");
        assertEquals(15, errorCode("country"));
        BillingPlugin.QueryInventoryItemInfo("query", false, "gem_100");
        assertEquals(15, errorCode("query"));
        // The server refuses the limit settings and the lounge points of no user.
        BillingPlugin.ShowPaymentLimitUI("limit");
        // These two go to the server without a user key, and the server refuses both with -101.
        assertEquals(-101, errorCode("limit"));
        BillingPlugin.RequestLoungePoint("lounge");
        assertEquals(-101, errorCode("lounge"));
    }

    @Test
    public void webPaymentMarketAnswersFromTheBillingServer() throws Exception {
        startGame(PG_JOYPLE);
        BillingEndpoints.registerProduct("gem_100", "100 Gems", "1.99", "USD", "$");
        BillingEndpoints.registerProduct("gem_500", "500 Gems", "8.99", "USD", "$");
        BillingPlugin.Init("init", USER);
        reply("init", 1);

        BillingPlugin.RequestMarketCountryCode("country");
        // An empty market country code for this market, where the web payment market answers from
        // the billing server.
        assertEquals("", reply("country", 1).getJSONObject("data").getString("market_country_code"));

        BillingPlugin.QueryInventoryItemInfo("one", false, "gem_100");
        JSONObject one = reply("one", 1).getJSONObject("data");
        assertEquals(1, one.getInt("count"));
        assertEquals("100 Gems", one.getJSONObject("item0").getString("title"));
        assertEquals("$1.99", one.getJSONObject("item0").getString("display_price"));
        // Three ids, one unregistered: the unknown id is left out and the count is 2.
        BillingPlugin.QueryInventoryItemInfo("two", false, "gem_100,gem_500,gem_none");
        assertEquals(2, reply("two", 1).getJSONObject("data").getInt("count"));
        BillingPlugin.QueryInventoryItemInfo("none", false, "gem_none");
        // When no requested id is known, the reply is the error -404, not a count of 0.
        assertEquals(-404, errorCode("none"));

        BillingPlugin.RestoreItems("restore");
        // The server lists no paid key that was left undelivered.
        assertEquals("", reply("restore", 1).getJSONObject("data").getString("restore_keys"));
        BillingPlugin.RestoreSubscriptionItems("restoreSubs");
        reply("restoreSubs", 1);
        BillingPlugin.RequestSubscriptions("subs");
        assertEquals(0, reply("subs", 1).getJSONObject("data").getJSONArray("subscriptions").length());
        BillingPlugin.RequestLoungePoint("lounge");
        JSONObject lounge = reply("lounge", 1).getJSONObject("data");
        // The service user id is "LOUNGE-" followed by the BillingConfig user key, and a new user
        // starts with 0 points.
        assertEquals("LOUNGE-U100", lounge.getString("service_user_id"));
        assertEquals(0, lounge.getInt("total_point"));
    }

    @Test
    public void myCardPurchaseIsCancelledUnpaid() throws Exception {
        startGame(MYCARD);
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        // MyCard needs the product's name.
        BillingPlugin.BuyItem("noname", "{\"product_id\":\"gem_100\"}");
        // MyCard refuses a purchase without product_name with -3604.
        assertEquals(-3604, errorCode("noname"));

        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\",\"product_name\":\"100 Gems\"}");
        // MyCard's payment screen, started for its result, closes unpaid; the game's activity hands
        // the result to the plug-in, as Unity does.
        waitUntil(() -> shadowOf(UnityPlayer.currentActivity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(UnityPlayer.currentActivity).getNextStartedActivityForResult();
        // It opens with the auth code that the billing server made for this payment.
        assertTrue(started.intent.getStringExtra("auth_code").startsWith("MC"));
        // Built from the intent alone; its result is then given to BillingPlugin.onActivityResult
        // with the original request code, the route by which Unity passes results on.
        Screen pay = new Screen(started.intent);
        BillingPlugin.onActivityResult(started.requestCode, shadowOf(pay.activity).getResultCode(), shadowOf(pay.activity).getResultIntent());
        // A screen that ends unpaid gives error code 1 for this market.
        assertEquals(1, errorCode("buy"));
    }

    @Test
    public void amazonPurchaseEndsUnpaid() throws Exception {
        startGame(AMAZON);
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\"}");
        // No Amazon Appstore on the device: the SDK retries its command service for some seconds,
        // then the product query fails, and nothing is bought.
        waitUntil(() -> replied("buy"), 60000);
        assertEquals(-4002, errorCode("buy"));
    }

    @Test
    public void alipayPurchaseEndsUnpaid() throws Exception {
        startGame(ALIPAY);
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        // Alipay needs the product's name.
        BillingPlugin.BuyItem("noname", "{\"product_id\":\"gem_100\",\"product_price\":6}");
        // The missing name is refused with 4001 here, unlike MyCard's -3604.
        assertEquals(4001, errorCode("noname"));

        // The order, signed with the key that the market info carries, goes to Alipay's PayTask,
        // which reaches neither Alipay's app nor its servers here: unpaid.
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\",\"product_name\":\"100 Gems\",\"product_price\":6}");
        waitUntil(() -> replied("buy"), 60000);
        // Status 0: the purchase failed, with code 4000.
        JSONObject error = reply("buy", 0).getJSONObject("error");
        assertEquals(4000, error.getInt("error_code"));
        // The message must not mention privateKey; the whole error is printed on failure.
        assertTrue(error.toString(), !error.getString("error_message").contains("privateKey"));
    }

    @Test
    public void alipayOrderCarriesItsRsa2Signature() throws Exception {
        // Alipay checks the signature over the order's parameters sorted by name, unencoded.
        String order = new AlipayOrderInfo.Builder("2021000000000001", "https://qa-branch.example/notify", "PK25-1", "100 Gems", 6).build()
                .getOrderInfo(Base64.getEncoder().encodeToString(BillingEndpoints.alipayKey().getPrivate().getEncoded()));
        TreeMap<String, String> params = new TreeMap<>();
        for (String pair : order.split("&")) {
            // Splits at the first '=' only, because a Base64 signature value can itself contain
            // '='; each value is URL-decoded before it is signed over.
            params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
        }
        // Removed first, so that the signature is not part of the content it signs.
        byte[] sign = Base64.getDecoder().decode(params.remove("sign"));
        StringBuilder signed = new StringBuilder();
        // TreeMap iterates its keys in ascending order; the pairs are joined with '&' and left
        // unencoded, giving the exact string that was signed.
        params.forEach((key, value) -> signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(value));
        // SHA256withRSA, the scheme named RSA2, checked with the public half of the same key pair.
        Signature rsa2 = Signature.getInstance("SHA256withRSA");
        rsa2.initVerify(BillingEndpoints.alipayKey().getPublic());
        rsa2.update(signed.toString().getBytes("UTF-8"));
        assertTrue(signed.toString(), rsa2.verify(sign));
        // The int price 6 is written into biz_content's JSON as the string "6.0".
        assertEquals("6.0", new JSONObject(params.get("biz_content")).getString("total_amount"));
    }

    @Test
    public void galaxyPurchaseIsCancelledUnpaid() throws Exception {
        startGame(GALAXY);
        // Lists gem_100 in the store's catalog, so the first purchase gets as far as the cancelled
        // payment.
        IapHelper.registerProduct("gem_100", "100 Gems", 1.99, "USD", "$");
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\"}");
        assertEquals(IapHelper.ERROR_PAYMENT_CANCELED, errorCode("buy"));
        // Not in the store's catalog: no product details for the request.
        BillingPlugin.BuyItem("unknown", "{\"product_id\":\"gem_none\"}");
        // An id that is not in the catalog fails with 5, before any payment is attempted.
        assertEquals(5, errorCode("unknown"));
    }

    @Test
    public void oneStorePurchaseIsCancelledUnpaid() throws Exception {
        startGame(ONESTORE);
        // Registered as 1200000000; the query below reports a price of 1200.0, a factor of one
        // million.
        PurchaseClient.registerProduct("ruby_10", "10 Rubies", 1200000000L, "KRW");
        BillingPlugin.Init("init", USER);
        reply("init", 1);

        BillingPlugin.QueryInventoryItemInfo("query", false, "ruby_10,ruby_none");
        JSONObject items = reply("query", 1).getJSONObject("data");
        // Of ruby_10 and ruby_none only the registered one is counted.
        assertEquals(1, items.getInt("count"));
        assertEquals(1200.0, items.getJSONObject("item0").getDouble("price"), 0);

        BillingPlugin.BuyItem("buy", "{\"product_id\":\"ruby_10\",\"product_name\":\"10 Rubies\"}");
        // The registered product ends with 1001, the unregistered one with 1013.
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
        // Init failed, so billing is not started and the purchase answers 15, as in the test where
        // Init is refused.
        assertEquals(15, errorCode("buy"));
    }

    @Test
    public void paymentLimitIsChosenOnItsScreen() throws Exception {
        startGame(PG_JOYPLE);
        // A user key of its own, whose limit is set in this test and read back when the screen is
        // shown again.
        BillingPlugin.Init("init", "{\"custom_user_key\":\"U200\"}");
        reply("init", 1);

        // Nothing chosen yet: the server marks "no limit"; the user picks the first limit and confirms.
        BillingPlugin.ShowPaymentLimitUI("limit");
        Screen screen = new Screen();
        // ViewModelProvider returns the instance the screen already holds in its ViewModelStore,
        // so the test reads and drives the screen's own state.
        PaymentLimitViewModel viewModel = new ViewModelProvider((ComponentActivity) screen.activity,
                new PaymentLimitViewModelFactory("U200")).get(PaymentLimitViewModel.class);
        // Index 0 is the "no limit" entry, which is the one selected; entries 1 to 3 are the
        // limits offered.
        assertEquals(List.of("USD 100", "USD 300", "USD 500"), viewModel.getPaymentTextList().subList(1, 4));
        assertEquals(0, viewModel.getSelectedIndex());

        // The country step: "currency differs" shows the region guide, whose reset asks for the
        // user's country and the countries, then shows the country selection; back leaves both.
        LanguageDataAdapter language = LanguageDataAdapter.GetInstance();
        // Looked up by key with a default text, so the click finds the label the screen draws.
        screen.click(language.getString("pay_limit_currency_diff", "결제 한도 통화가 다르신가요?"));
        assertEquals(PaymentLimitScreenType.PaymentLimitCountry, last(viewModel.getScreenStack().getValue()));
        screen.click(language.getString("pay_limit_reset_action", "재설정"));
        // The country step waits on server answers, so this polls rather than checking at once.
        waitUntil(() -> last(viewModel.getScreenStack().getValue()) == PaymentLimitScreenType.Country);
        assertEquals(language.getString("country_settings", "국가·지역 설정"), viewModel.getTitleText().getValue());
        assertTrue(viewModel.getCountryList().size() > 0);
        viewModel.screenBack();
        // One screenBack pops both the country selection and the region guide.
        assertEquals(List.of(PaymentLimitScreenType.PaymentLimit), viewModel.getScreenStack().getValue());

        // Index 1 is "USD 100"; the request saves it and closes the screen, whose result goes to
        // the proxy and ends in the "limit" reply.
        viewModel.requestPaymentLimitChange(screen.activity, 1);
        screen.awaitClosed();
        reply("limit", 1);

        // Shown again, the chosen limit is marked; closing by hand is the user's cancel.
        BillingPlugin.ShowPaymentLimitUI("again");
        screen = new Screen();
        PaymentLimitViewModel shown = new ViewModelProvider((ComponentActivity) screen.activity,
                new PaymentLimitViewModelFactory("U200")).get(PaymentLimitViewModel.class);
        // The limit saved above is now the one marked.
        assertEquals(1, shown.getSelectedIndex());
        // The close control is the first clickable node without text.
        screen.click(null);
        screen.awaitClosed();
        // Closing by hand answers -501, the same code as closing the web payment page.
        assertEquals(-501, errorCode("again"));
    }

    @Test
    public void paymentLimitCountryStepReturnsWithThatCountrysLimits() throws Exception {
        startGame(PG_JOYPLE);
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        // An empty BillingConfig user: Init succeeds with the guest who signed in above.
        BillingPlugin.Init("init", "");
        reply("init", 1);

        // On the country step the player picks South Korea from the list and confirms: the limit
        // step comes back, in the currency of the country set.
        BillingPlugin.ShowPaymentLimitUI("limit");
        Screen screen = new Screen();
        PaymentLimitViewModel viewModel = new ViewModelProvider((ComponentActivity) screen.activity,
                new PaymentLimitViewModelFactory(Profile.INSTANCE.getLoginUserKey())).get(PaymentLimitViewModel.class);
        SurveyScreens.click(screen.activity, SurveyScreens.text("pay_limit_currency_diff", "결제 한도 통화가 다르신가요?"));
        SurveyScreens.click(screen.activity, SurveyScreens.text("pay_limit_reset_action", "재설정"));
        SurveyScreens.click(screen.activity, CountryDataAdapter.GetInstance().getString("US"));
        // Lays the Compose content out again after the first country is picked, before the next
        // entry is looked up.
        Screen.composeRoot(screen.activity.getWindow().getDecorView()).measureAndLayoutForTest();
        SurveyScreens.click(screen.activity, CountryDataAdapter.GetInstance().getString("KR"));
        SurveyScreens.click(screen.activity, SurveyScreens.text("pay_limit_ok", "OK"));
        waitUntil(() -> viewModel.getScreenStack().getValue().equals(List.of(PaymentLimitScreenType.PaymentLimit)));
        // After South Korea is set, the limits are offered in KRW.
        assertEquals(List.of("KRW 100", "KRW 300", "KRW 500"), viewModel.getPaymentTextList().subList(1, 4));
    }

    @Test
    public void paymentSelectionScreenReturnsTheChosenMethod() throws Exception {
        startGame(GOOGLE);
        LanguageDataAdapter language = LanguageDataAdapter.GetInstance();
        // Built by the test itself, with the product and benefit extras the selection screen
        // reads.
        Intent intent = new Intent(UnityPlayer.currentActivity, PaymentSelectActivity.class)
                .putExtra("product_name", "100 Gems").putExtra("product_price", "$1.99")
                .putExtra("external_benefit_badge", "+10%").putExtra("external_benefit_description", "More gems on the web");

        Screen screen = new Screen(intent);
        screen.click(language.getString("payment_purchase_in_app", "인 앱 구매하기"));
        screen.awaitClosed();
        // The in-app choice closes with result code 15011 and the event name MARKET.
        assertEquals(15011, shadowOf(screen.activity).getResultCode());
        assertEquals("MARKET", shadowOf(screen.activity).getResultIntent().getStringExtra("payment_ui_event"));

        screen = new Screen(intent);
        screen.click(language.getString("payment_proceed", "결제하러 가기"));
        screen.awaitClosed();
        // The proceed button closes with the event EXTERNAL.
        assertEquals("EXTERNAL", shadowOf(screen.activity).getResultIntent().getStringExtra("payment_ui_event"));
    }

    @Test
    public void customPaymentUiTakesTheFirstDecisionOnly() throws Exception {
        startGame(GOOGLE);
        // With false, no provider is installed, yet the reply is marked to keep its callback.
        BillingPlugin.SetCustomPaymentUIProvider("ui", false);
        assertTrue(new JSONObject(UnityPlayer.sent.peek()[2]).getBoolean("is_keep_callback"));
        assertEquals(null, PaymentManager.getInstance().getCustomPaymentUIProvider());
        BillingPlugin.SetCustomPaymentUIProvider("ui", true);
        // Clears the registration replies, so that the next "ui" reply is the selection request.
        UnityPlayer.sent.clear();

        // What the Google module does when the server offers in-app and external payment.
        List<PaymentUIEvent> decisions = new ArrayList<>();
        PurchaseRequest request = PurchaseRequest.builder().productId("gem_100").productName("100 Gems").build();
        // Called as the Google module calls it: each decision the controller takes is added to the
        // list.
        PaymentManager.getInstance().getCustomPaymentUIProvider()
                .onRequestPaymentSelection(new PaymentUIController(new GalvanoRequestItem("U100", request), decisions::add));
        // The request is sent on the kept "ui" callback, with the product name and the uniq_id
        // that decisions must quote.
        JSONObject asked = reply("ui", 1).getJSONObject("data");
        assertEquals("100 Gems", asked.getString("product_name"));

        // A decision for an unknown id is ignored; after EXTERNAL, the later CANCEL for the same
        // id is ignored too, leaving one decision.
        BillingPlugin.ExecutePaymentUIEvent("unknown", PaymentUIEvent.MARKET.getValue());
        BillingPlugin.ExecutePaymentUIEvent(asked.getString("uniq_id"), PaymentUIEvent.EXTERNAL.getValue());
        BillingPlugin.ExecutePaymentUIEvent(asked.getString("uniq_id"), PaymentUIEvent.CANCEL.getValue());
        assertEquals(List.of(PaymentUIEvent.EXTERNAL), decisions);
    }

    @Test
    public void externalPurchaseIsTheGoogleModulesAlone() throws Exception {
        startGame(PG_JOYPLE);
        BillingPlugin.Init("init", USER);
        reply("init", 1);
        BillingPlugin.BuyItemWithExternalPurchase("external", "gem_100", "payload");
        // Under the PG_JOYPLE market the external purchase is refused with -699.
        assertEquals(-699, errorCode("external"));
    }

    @Test
    public void signedInUserBuysWithoutABillingConfig() throws Exception {
        startGame(ONESTORE);
        AuthPlugin.LoginWithType("guest", 1);
        reply("guest", 1);
        // The guest's key, which the lounge id below is built from instead of a BillingConfig key.
        String user = Profile.INSTANCE.getLoginUserKey();

        BillingPlugin.Init("init", "");
        reply("init", 1);
        // Registered after Init; the purchase still finds it and ends cancelled with 1001.
        PurchaseClient.registerProduct("ruby_30", "30 Rubies", 3300000000L, "KRW");
        BillingPlugin.BuyItem("buy", "{\"product_id\":\"ruby_30\"}");
        assertEquals(1001, errorCode("buy"));
        BillingPlugin.RequestLoungePoint("lounge");
        assertEquals("LOUNGE-" + user, reply("lounge", 1).getJSONObject("data").getString("service_user_id"));
    }

    @Test
    public void webPaymentPageClosedByTheUserIsCancelled() throws Exception {
        startGame(PG_JOYPLE);
        BillingEndpoints.registerProduct("gem_100", "100 Gems", "1.99", "USD", "$");
        BillingPlugin.Init("init", USER);
        reply("init", 1);

        BillingPlugin.BuyItem("buy", "{\"product_id\":\"gem_100\",\"product_name\":\"100 Gems\"}");
        // The web page opens through the proxy, so closing it sends the result back the same way
        // as other screens.
        Screen page = new Screen();
        assertEquals(MarketWebViewActivity.class, page.activity.getClass());
        // The page's POST parameters travel as a Bundle under the key "parmas", as spelled here.
        Bundle posted = page.started.intent.getBundleExtra("parmas");
        assertEquals("gem_100", posted.getString("product_id"));
        assertEquals("33", posted.getString("market_code"));
        assertTrue(page.started.intent.getStringExtra("joyple_webview_url").endsWith("/bill/pg/payment"));
        // The close button ends the page without a payment key, and the purchase answers -501.
        page.activity.findViewById(JR.id("webview_close")).performClick();
        page.awaitClosed();
        assertEquals(-501, errorCode("buy"));

        // The page names the payment's key before the user closes it: the server is asked whether
        // that key was paid, and it was not.
        BillingPlugin.BuyItem("named", "{\"product_id\":\"gem_100\"}");
        page = new Screen();
        // The object the page reaches as JoypleData in its JavaScript.
        Object bridge = shadowOf((WebView) page.activity.findViewById(JR.id("joyple_webview_content"))).getJavascriptInterface("JoypleData");
        java.lang.reflect.Method respond = bridge.getClass().getMethod("joypleResponse", String.class);
        // Called by reflection, so setAccessible lets the call through even when the interface's
        // class is not public.
        respond.setAccessible(true);
        // A send_data message that names a payment key, as the page sends it.
        respond.invoke(bridge, "{\"joyple\":{\"action\":\"send_data\",\"param\":{\"payment_key\":\"PK33-page\"}}}");
        // Runs the work the message posted, so the key is stored before the close.
        shadowOf(Looper.getMainLooper()).idle();
        page.activity.findViewById(JR.id("webview_close")).performClick();
        page.awaitClosed();
        // The key named by the page is returned in the result; the server reports it unpaid, so
        // the purchase still ends with -501.
        assertEquals("PK33-page", shadowOf(page.activity).getResultIntent().getStringExtra("payment_key"));
        assertEquals(-501, errorCode("named"));
    }
}
