package com.galvano.platform.unity.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.galvano.host.UnityHost;
import com.galvano.platform.common.JoypleStatusManager;
import com.galvano.platform.common.database.CountryDataAdapter;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.standin.StandInServer;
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

import java.util.Locale;

/**
 * The first jobs, called as Unity calls them: static CommonPlugin methods on the game's activity,
 * replies through UnitySendMessage, the platform's servers played by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CommonPluginTest {

    @Before
    public void startGame() throws Exception {
        StandInServer.ensureStarted();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayer.sent.clear();
    }

    /** The one reply to callbackId: its "result" object, after checking its status. */
    private static JSONObject reply(String callbackId, int status) throws Exception {
        UnityHost.awaitReplies();
        for (String[] message : UnityPlayer.sent) {
            JSONObject json = new JSONObject(message[2]);
            if (callbackId.equals(json.optString("callback_id"))) {
                assertEquals("JoyplePluginObject", message[0]);
                assertEquals("onComplete", message[1]);
                assertEquals(message[2], status, json.getInt("status"));
                return json.getJSONObject("result");
            }
        }
        throw new AssertionError("no reply to " + callbackId + " in " + UnityPlayer.sent.size() + " messages");
    }

    @Test
    public void a_serviceUrlsComeFromTheConfigOfTheChosenServer() throws Exception {
        // Asked for before any config is loaded, a service URL is empty.
        assertEquals("", CommonPlugin.GetSystemServiceURL());

        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("qa", 0);
        JSONObject qa = reply("qa", 1).getJSONObject("data");
        assertEquals("https://qa-branch.example/gbranch/sys", qa.getString("sys"));
        assertEquals(qa.getString("sys"), CommonPlugin.GetSystemServiceURL());
        assertEquals(qa.getString("account"), CommonPlugin.GetAccountServiceURL());
        assertEquals(qa.getString("content"), CommonPlugin.GetConentsServiceURL());
        assertEquals(qa.getString("bill"), CommonPlugin.GetBillingServiceURL());
        assertEquals(qa.getString("push"), CommonPlugin.GetMessageServiceURL());

        // An unknown server number falls back to QA; LIVE has its own branch.
        CommonPlugin.RequestJoypleServiceURL("live", 2);
        assertEquals("https://branch.example/sys", reply("live", 1).getJSONObject("data").getString("sys"));
        assertEquals("https://branch.example/account", CommonPlugin.GetAccountServiceURL());
        CommonPlugin.RequestJoypleServiceURL("unknown", 7);
        assertEquals("https://qa-branch.example/gbranch/sys", reply("unknown", 1).getJSONObject("data").getString("sys"));
    }

    @Test
    public void b_initWithoutClientSecretFails() {
        RuntimeException error = assertThrows(RuntimeException.class, () -> CommonPlugin.Init("", 1, 1, 0, "2022.3"));
        assertTrue(error.getMessage().contains("client secret"));
    }

    @Test
    public void c_nativeEventsReachTheFirstReceiverOnly() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.SetNativeEventReceiver("events");
        CommonPlugin.SetNativeEventReceiver("ignored");
        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_AUTH_SHOW);
        assertEquals("OnAuthShow", reply("events", 1).getJSONObject("data").getString("eventName"));
        for (String[] message : UnityPlayer.sent) {
            assertTrue(!message[2].contains("\"ignored\""));
        }
    }

    @Test
    public void d_countryCodeAndMaintenanceComeFromTheServer() throws Exception {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.RequestJoypleServiceURL("config", 0);
        reply("config", 1);

        // The device has no mobile network code, so the server answers by the request's language.
        CommonPlugin.RequestCountryCode("country");
        assertEquals("US", reply("country", 1).getJSONObject("data").getString("code"));

        CommonPlugin.RequestMaintenanceInfo("maintenance");
        JSONObject info = reply("maintenance", 1).getJSONObject("data");
        assertEquals("Game 1 maintenance", info.getJSONObject("info").getString("title"));
        assertEquals(info.toString(), CommonPlugin.GetMaintenanceInfo());
    }

    @Test
    public void e_deviceFacts() {
        assertEquals(Locale.getDefault().getLanguage(), CommonPlugin.GetDeviceLanguage());
        assertEquals(Build.MODEL, CommonPlugin.GetDeviceModel());
    }

    @Test
    public void f_theLanguageSelectsTheTextsOfTheAssetDatabase() {
        CommonPlugin.Init("client-secret", 1, 1, 0, "2022.3");
        CommonPlugin.SetJoypleLanguage("en");
        assertEquals("Country/region settings", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("South Korea", CountryDataAdapter.GetInstance().getString("KR"));

        CommonPlugin.SetJoypleLanguage("KO");
        assertEquals("ko", CommonPlugin.GetJoypleLanguage());
        assertEquals("\uAD6D\uAC00\u00B7\uC9C0\uC5ED \uC124\uC815", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("\uB300\uD55C\uBBFC\uAD6D", CountryDataAdapter.GetInstance().getString("KR"));

        // "vn" is kept as "vi"; a language without its own text falls back to English, an unknown key to the default.
        CommonPlugin.SetJoypleLanguage("vn");
        assertEquals("vi", CommonPlugin.GetJoypleLanguage());
        assertEquals("Country/region settings", LanguageDataAdapter.GetInstance().getString("country_settings"));
        assertEquals("fallback", LanguageDataAdapter.GetInstance().getString("no_such_key", "fallback"));
    }
}
