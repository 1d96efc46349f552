/*
 * Runs the Joyple.IAA ad calls end to end against the IAA endpoints of StandInServer, with a
 * Robolectric UnityPlayerActivity as the game. Before each test, startGame starts the server, runs
 * Init and the config step, and signs in as a guest. Callbacks land in a Results queue, which
 * next() drains while idling the main looper. A shown ad goes through a JoypleProxyActivity that
 * starts JoypleIAAActivity for a result. openAd builds both activities, press drives the page's
 * script bridge, and the test hands the ad's result back to the proxy. eventsOf polls the server's
 * recorded logs by the ad's log id.
 */
package com.galvano.platform.iaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvano.host.UnityHost;
import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.JoypleProxyActivity;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.iaa.ad.JoypleInterstitialAd;
import com.galvano.platform.iaa.ad.JoypleRewardedAd;
import com.galvano.platform.iaa.model.AdNetworkAdapterStatus;
import com.galvano.platform.iaa.joyple.JoypleIAAActivity;
import com.galvano.platform.iaa.model.JoypleRewardItem;
import com.galvano.platform.unity.plugin.AuthPlugin;
import com.galvano.platform.unity.plugin.CommonPlugin;
import com.galvano.standin.IaaEndpoints;
import com.galvano.standin.StandInServer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.FormError;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The in-app ad jobs, called as the game calls Joyple.IAA after CommonPlugin.Init, the config and
 * a guest sign-in; the IAA server is the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the IAA service is one for the run: beforeAndAtInit comes first
public class JoypleIAATest {

    /**
     * Rebuilt before each test; openAd and the tests read the activities it started.
     */
    private Activity mActivity;

    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        // A fixed ANDROID_ID is written before the game activity and the SDK start up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e7b1d0011");
        mActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        // The config request and then the guest sign-in each wait on UnityHost.awaitReplies before
        // the next step, in the order a game calls them.
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        UnityHost.awaitReplies();
        AuthPlugin.LoginWithType("guest", 1);
        UnityHost.awaitReplies();
    }

    /** Results that a callback got, in order. */
    private static final class Results<T> {
        /**
         * A thread-safe queue: next() polls it while callbacks add to it.
         */
        final BlockingQueue<JoypleResult<T>> queue = new LinkedBlockingQueue<>();

        void add(JoypleResult<T> result) {
            queue.add(result);
        }

        JoypleResult<T> next() throws InterruptedException {
            // Each round advances the main looper by 50 ms so posted callbacks run, then waits up
            // to 50 ms of real time for a result. After 20 s of real time it gives up with an
            // AssertionError.
            long deadline = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                JoypleResult<T> result = queue.poll(50, TimeUnit.MILLISECONDS);
                if (result != null) return result;
            }
            throw new AssertionError("no result");
        }
    }

    private void init() throws Exception {
        Results<List<AdNetworkAdapterStatus>> init = new Results<>();
        // Tests that load ads call this first; the user and character set after a successful Init
        // are the ones that later loads and logs carry.
        Joyple.IAA.Init(mActivity, init::add);
        assertTrue(init.next().isSuccess());
        Joyple.IAA.SetUserInfo("user-1", "char-1");
    }

    /** Waits until the server has the count of event logs for the log id. */
    private static List<JSONObject> eventsOf(String logId, String type, int count) throws InterruptedException {
        // Returns as soon as at least count matching logs exist, or whatever has matched after 10
        // s, so callers check the size; a count above the expected one also shows there.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            List<JSONObject> found = new ArrayList<>();
            // The scan holds the list's monitor and builds a fresh match list each round.
            synchronized (IaaEndpoints.sEventLogs) {
                for (JSONObject log : IaaEndpoints.sEventLogs) {
                    if (logId.equals(log.optString("log_id")) && type.equals(log.optString("ad_event_type"))) found.add(log);
                }
            }
            if (found.size() >= count || System.currentTimeMillis() > deadline) return found;
            // Between scans both the main looper and real time advance 50 ms, so work on either
            // side can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private JoypleRewardedAd loadInHouse(String unitId) throws Exception {
        Results<JoypleRewardedAd> load = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, unitId, load::add);
        JoypleResult<JoypleRewardedAd> loaded = load.next();
        // A failed result's toString becomes the assertion message.
        assertTrue(loaded.toString(), loaded.isSuccess());
        return loaded.getContent();
    }

    /**
     * The ad activity's intent from the latest openAd; receiveResult on the proxy has to be given
     * this same intent.
     */
    private Intent mAdIntent;

    /** Runs the proxy that show() starts, and the ad activity that the proxy starts for its result. */
    private Activity[] openAd() {
        // Idling lets the work that show() queued start the proxy; once set up, the proxy has
        // started JoypleIAAActivity for a result, which is built here from that intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxyIntent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(JoypleProxyActivity.class.getName(), proxyIntent.getComponent().getClassName());
        JoypleProxyActivity proxy = Robolectric.buildActivity(JoypleProxyActivity.class, proxyIntent).setup().get();
        mAdIntent = shadowOf(proxy).getNextStartedActivityForResult().intent;
        Activity ad = Robolectric.buildActivity(JoypleIAAActivity.class, mAdIntent).setup().get();
        return new Activity[] { proxy, ad };
    }

    private static WebView webView(View view) {
        // Searches the view tree depth first and returns the first WebView met, or null if there
        // is none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** What the ad page's script sends to the SDK (its "JoypleData" bridge). */
    private static void press(WebView page, String action) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("JoypleData");
        // getMethod finds only public methods, and setAccessible lets the call through even when
        // the bridge's class is not public; idling afterwards runs what the action queued.
        java.lang.reflect.Method method = bridge.getClass().getMethod("joypleResponse", String.class);
        method.setAccessible(true);
        method.invoke(bridge, action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void inHouseVideoAdPlaysAndRewards() throws Exception {
        init();
        // Two loads of one unit give two separate ads; the second is used for the busy case and
        // the early close.
        JoypleRewardedAd ad = loadInHouse("joyple_gem");
        JoypleRewardedAd other = loadInHouse("joyple_gem");
        Results<JoypleRewardItem> shown = new Results<>();
        ad.show(mActivity, "shop", result -> {
            shown.add(result);
            return Unit.INSTANCE;
        });
        // One ad at a time.
        Results<JoypleRewardItem> second = new Results<>();
        other.show(mActivity, "shop", result -> {
            second.add(result);
            return Unit.INSTANCE;
        });
        assertEquals(-5013, second.next().getErrorCode());

        // openAd takes the proxy that the first show started.
        Activity[] opened = openAd();
        Activity proxy = opened[0];
        Activity adActivity = opened[1];
        // The ad fills the screen: no title bar over it.
        assertNull(adActivity.getActionBar());
        WebView page = webView(adActivity.getWindow().getDecorView());
        assertNotNull(page);
        // The page is loaded as data, and its markup wires a Close action to the bridge.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("JoypleData.joypleResponse('Close')"));
        // The page has loaded: the video plays, and the ad counts as shown.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertEquals(1, eventsOf(ad.getLogId(), "SHOWED", 1).size());

        press(page, "Mute");
        // Each Mute flips the sound state and loads a script call with the new value: first true,
        // then false.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("videoSoundToggle(true)"));
        press(page, "Mute");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("videoSoundToggle(false)"));
        // The store link opens the campaign's landing page, and is logged once.
        press(page, "StoreView");
        // The first press opens the landing page with ACTION_VIEW; after the second press CLICKED
        // still counts one.
        Intent store = shadowOf(adActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("/iaa/landing/gem"));
        press(page, "StoreView");
        assertEquals(1, eventsOf(ad.getLogId(), "CLICKED", 1).size());

        // Back does nothing before the reward; the page's reward, then its close, end the ad.
        adActivity.onBackPressed();
        // Back leaves the activity open while no reward has come from the page.
        assertFalse(adActivity.isFinishing());
        press(page, "Reward");
        press(page, "Close");
        assertTrue(adActivity.isFinishing());
        // The proxy gets the ad activity's result code and data for that intent; the show
        // callback's result is read after this.
        shadowOf(proxy).receiveResult(mAdIntent, shadowOf(adActivity).getResultCode(), shadowOf(adActivity).getResultIntent());
        JoypleResult<JoypleRewardItem> reward = shown.next();
        assertTrue(reward.toString(), reward.isSuccess());
        assertEquals(new JoypleRewardItem("gem", 1), reward.getContent());
        // COMPLETED is there before rewardDone is called; EARNED_REWARD is checked after it.
        assertEquals(1, eventsOf(ad.getLogId(), "COMPLETED", 1).size());
        ad.rewardDone();
        JSONObject earned = eventsOf(ad.getLogId(), "EARNED_REWARD", 1).get(0);
        // The reward log carries the placement given to show, the user key from SetUserInfo and
        // JOYPLE as the network.
        assertEquals("shop", earned.getString("placement"));
        assertEquals("user-1", earned.getString("userkey"));
        assertEquals("JOYPLE", earned.getString("ad_network_type_name"));

        // A watched ad is gone.
        Results<JoypleRewardItem> again = new Results<>();
        ad.show(mActivity, "shop", result -> {
            again.add(result);
            return Unit.INSTANCE;
        });
        assertEquals(-5005, again.next().getErrorCode());

        // Closed before the reward: no reward, and the ad is logged as stopped.
        Results<JoypleRewardItem> closed = new Results<>();
        // The second ad, refused while the first was open, can be shown now that the first is
        // done.
        other.show(mActivity, "shop", result -> {
            closed.add(result);
            return Unit.INSTANCE;
        });
        opened = openAd();
        page = webView(opened[1].getWindow().getDecorView());
        press(page, "Close");
        shadowOf(opened[0]).receiveResult(mAdIntent, shadowOf(opened[1]).getResultCode(), shadowOf(opened[1]).getResultIntent());
        // Close with no Reward gives -5006 to the callback, and the STOPPED log stores that code
        // as a string.
        assertEquals(-5006, closed.next().getErrorCode());
        assertEquals("-5006", eventsOf(other.getLogId(), "STOPPED", 1).get(0).getString("error_code"));
    }

    /**
     * In name order this test comes first (beforeAndAtInit, consentAndSkipLogs,
     * inHouseVideoAdPlaysAndRewards, mediationAds…), so it sees the IAA service before any Init.
     */
    @Test
    public void beforeAndAtInit() throws Exception {
        // Before init there is no consent information: ads may be requested, and no form is needed.
        assertFalse(Joyple.IAA.IsPrivacyOptionsRequirement());
        assertTrue(Joyple.IAA.CanRequestAds());
        Results<JoypleRewardedAd> early = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "joyple_gem", early::add);
        // Loads and form calls made before Init both answer -5012.
        assertEquals(-5012, early.next().getErrorCode());
        Results<Void> form = new Results<>();
        Joyple.IAA.ShowPrivacyOptionsForm(mActivity, form::add);
        assertEquals(-5012, form.next().getErrorCode());

        Results<List<AdNetworkAdapterStatus>> first = new Results<>();
        Results<List<AdNetworkAdapterStatus>> second = new Results<>();
        Joyple.IAA.Init(mActivity, first::add);
        Joyple.IAA.Init(mActivity, second::add);
        // The second Init, made right after the first, is refused with -5017; each Init has its
        // own queue, so waiting on the second first loses nothing from the first.
        assertEquals(-5017, second.next().getErrorCode());
        JoypleResult<List<AdNetworkAdapterStatus>> statuses = first.next();
        assertTrue(statuses.isSuccess());
        assertEquals(1, statuses.getContent().size());
        assertEquals(AdNetworkType.ADMOB, statuses.getContent().get(0).getAdNetworkType());
        assertTrue(statuses.getContent().get(0).isReady());

        // An ad user, but no game character yet.
        Joyple.IAA.SetUserInfo("user-1", null);
        Results<JoypleRewardedAd> noCharacter = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "joyple_gem", noCharacter::add);
        // A null character id makes loads fail with -5003 until SetUserInfo sets one.
        assertEquals(-5003, noCharacter.next().getErrorCode());
        Joyple.IAA.SetUserInfo("user-1", "char-1");
        Results<JoypleRewardedAd> noUnit = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "", noUnit::add);
        assertEquals(-5001, noUnit.next().getErrorCode());
        // A unit that the server does not hand out.
        Results<JoypleRewardedAd> unknown = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "nothing_here", unknown::add);
        // An empty unit id fails with -5001; a unit the server does not know fails with the IAA
        // server error code.
        assertEquals(ErrorData.IAA_SERVER_ERROR.getCode(), unknown.next().getErrorCode());
    }

    @Test
    public void mediationAdsThatFailToLoadGiveTheNetworksError() throws Exception {
        init();
        // SetVolume comes before the loads; the value read back from MobileAds afterwards is
        // exactly 0.25.
        Joyple.IAA.SetVolume(0.25f);
        Results<JoypleInterstitialAd> interstitial = new Results<>();
        Joyple.IAA.LoadInterstitialAd(mActivity, "admob_interstitial_main", interstitial::add);
        JoypleResult<JoypleInterstitialAd> failed = interstitial.next();
        assertFalse(failed.isSuccess());
        // The load fails with AdMob's own network error code, passed through unchanged.
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, failed.getErrorCode());
        // The game's volume goes to the network before each load.
        assertEquals(0.25f, MobileAds.getAppVolume(), 0f);
        Results<JoypleRewardedAd> rewarded = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "admob_reward_main", rewarded::add);
        assertEquals(AdRequest.ERROR_CODE_NETWORK_ERROR, rewarded.next().getErrorCode());
        // The debugger opens on the QA server only; here it is one.
        Joyple.IAA.ShowMediationDebugger(mActivity, AdNetworkType.ADMOB);

        // QA's forced failure of the AdMob adapter: not ready at init, and its loads fail.
        mActivity.getSharedPreferences(mActivity.getPackageName() + ".v2.playerprefs", 0).edit()
                .putString("joyple_sdk_qa_iaa_test_init_fail_admob", "true").commit();
        Results<List<AdNetworkAdapterStatus>> reinit = new Results<>();
        Joyple.IAA.Init(mActivity, reinit::add);
        // After this Init the AdMob status is not ready, and a rewarded load answers -5010 instead
        // of a network error.
        assertFalse(reinit.next().getContent().get(0).isReady());
        Results<JoypleRewardedAd> noSdk = new Results<>();
        Joyple.IAA.LoadRewardedAd(mActivity, "admob_reward_main", noSdk::add);
        assertEquals(-5010, noSdk.next().getErrorCode());
    }

    @Test
    public void consentAndSkipLogs() throws Exception {
        init();
        // This device needs no consent, so it has no privacy options form.
        assertFalse(Joyple.IAA.IsPrivacyOptionsRequirement());
        assertTrue(Joyple.IAA.CanRequestAds());
        Results<Void> form = new Results<>();
        Joyple.IAA.ShowPrivacyOptionsForm(mActivity, form::add);
        JoypleResult<Void> shown = form.next();
        assertFalse(shown.isSuccess());
        // With no consent needed, showing the form fails with the UMP FormError INVALID_OPERATION
        // code.
        assertEquals(FormError.INVALID_OPERATION, shown.getErrorCode());

        Joyple.IAA.LogAdSkipEvent(AdSkipEventType.AD_SKIP_BY_ITEM, "stage_clear");
        long deadline = System.currentTimeMillis() + 10000;
        // The skip log is polled for up to 10 s of real time; if none arrives, get(0) below
        // throws.
        while (IaaEndpoints.sSkipLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        JSONObject skip = IaaEndpoints.sSkipLogs.get(0);
        assertEquals("AD_SKIP_BY_ITEM", skip.getString("ad_skip_reason_type"));
        assertEquals("stage_clear", skip.getString("placement"));
        assertEquals("user-1", skip.getString("userkey"));
        // The game user info sent with the skip includes the character id from SetUserInfo.
        assertTrue(skip.getString("game_user_info").contains("char-1"));
        Joyple.IAA.RemoveAllAds();
    }
}
