package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in endpoints of the in-app ads server (the "iaa" domain of the config): the ad networks,
 * the ad units, the in-house ad's video, and the ad event and skip logs, each answer built from the
 * request's own values. Returns null for the paths that are not its own.
 *
 * The units it knows are named by their id: "joyple_..." is an in-house rewarded video ad,
 * "admob_..." an AdMob unit (an interstitial when the id says "interstitial", else rewarded); any
 * other id is no unit, and its answer holds none. What it keeps: the event and skip logs it was
 * sent, newest last.
 */
public final class IaaEndpoints {

    /** The ad event logs received (each with "ad_network_type_name", the path's network). */
    public static final List<JSONObject> sEventLogs = new ArrayList<>();
    /** The ad skip logs received. */
    public static final List<JSONObject> sSkipLogs = new ArrayList<>();
    /** The AdMob network's number (AdNetworkType.ADMOB). */
    private static final int ADMOB = 40;
    /** Samples (8-bit, 8 kHz) of the in-house ad's video track: about 2 seconds. */
    private static final int VIDEO_SAMPLES = 0x3F00;
    private static int sLogIds;

    private IaaEndpoints() {
    }

    static Object answer(String host, String path, Map<String, String> params, Map<String, String> headers) throws Exception {
        int at = path.indexOf("/iaa/");
        if (at < 0) {
            return null;
        }
        String base = "https://" + host + path.substring(0, at + "/iaa".length());
        String local = path.substring(at + "/iaa".length());
        if (local.equals("/v2/ad-networks")) {
            return new JSONObject()
                    .put("ad_networks", new JSONArray().put(new JSONObject().put("ad_network_type", ADMOB)))
                    .put("ad_configurations", new JSONObject())
                    .put("device_configuration", new JSONObject());
        }
        if (local.equals("/v2.1/ads")) {
            return unit(base, params.getOrDefault("ad_unit_id", ""), params.getOrDefault("userkey", ""));
        }
        if (local.startsWith("/v2/logs/ad-network-types/")) {
            JSONObject log = new JSONObject(params).put("ad_network_type_name", local.substring(local.lastIndexOf('/') + 1))
                    .put("game_user_info", headers.getOrDefault("game-user-info", ""));
            synchronized (sEventLogs) {
                sEventLogs.add(log);
            }
            System.out.println("[stand-in iaa] event " + log);
            return new JSONObject();
        }
        if (local.equals("/v2/logs/unmonetized-ad")) {
            JSONObject log = new JSONObject(params).put("game_user_info", headers.getOrDefault("game-user-info", ""));
            synchronized (sSkipLogs) {
                sSkipLogs.add(log);
            }
            System.out.println("[stand-in iaa] skip " + log);
            return new JSONObject();
        }
        if (local.startsWith("/video/")) {
            return video();
        }
        if (local.startsWith("/landing/")) {
            return "<html><body><h1>" + local.substring("/landing/".length()) + "</h1></body></html>";
        }
        return null;
    }

    /** The unit that the id names, for this user; an unknown id gives an answer without a unit. */
    private static JSONObject unit(String base, String unitId, String userKey) throws Exception {
        JSONObject unit = new JSONObject().put("joyple_ad_unit_id", unitId).put("log_id", "log-" + (++sLogIds) + "-" + userKey)
                .put("is_default_video", false);
        if (unitId.startsWith("joyple_")) {
            String campaign = unitId.substring("joyple_".length());
            return unit.put("ad_format_type", "REWARDED").put("ad_type", 2)
                    .put("campaign_id", "campaign-" + campaign).put("campaign_ad_id", "ad-" + campaign)
                    .put("ad_template_html", TEMPLATE)
                    .put("landing_url", base + "/landing/" + campaign)
                    .put("video_url", base + "/video/" + campaign + ".wav")
                    .put("time_to_reward", 2)
                    .put("reward", new JSONObject().put("item_id", campaign).put("count", 1));
        }
        if (unitId.startsWith("admob_")) {
            return unit.put("ad_format_type", unitId.contains("interstitial") ? "INTERSTITIAL" : "REWARDED").put("ad_type", 3)
                    .put("ad_network", new JSONObject().put("ad_network_type", ADMOB)
                            .put("ad_network_ad_unit_id", "ca-app-pub-0000000000000000/" + unitId.substring("admob_".length()))
                            .put("is_personalized_mediation", false));
        }
        return new JSONObject();
    }

    /**
     * The in-house ad's video: a silent sound track in a WAV file (8-bit PCM, 8 kHz, mono). Every
     * byte of it is below 0x80, so that it travels as the server's text answer unchanged.
     */
    private static String video() {
        StringBuilder wav = new StringBuilder("RIFF");
        le32(wav, 36 + VIDEO_SAMPLES);
        wav.append("WAVEfmt ");
        le32(wav, 16);
        le16(wav, 1);
        le16(wav, 1);
        le32(wav, 8000);
        le32(wav, 8000);
        le16(wav, 1);
        le16(wav, 8);
        wav.append("data");
        le32(wav, VIDEO_SAMPLES);
        for (int i = 0; i < VIDEO_SAMPLES; i++) {
            wav.append((char) 0x7f);
        }
        return wav.toString();
    }

    private static void le16(StringBuilder out, int value) {
        out.append((char) (value & 0xff)).append((char) ((value >> 8) & 0xff));
    }

    private static void le32(StringBuilder out, int value) {
        le16(out, value & 0xffff);
        le16(out, value >>> 16);
    }

    /** The in-house ad's page over the video: the play time, and the mute, store, reward and close actions. */
    private static final String TEMPLATE = "<html><body style='color:#fff'>"
            + "<div id='time'>0</div> / <div id='reward'></div>"
            + "<button id='mute' onclick=\"JoypleData.joypleResponse('Mute')\">Sound</button>"
            + "<button onclick=\"JoypleData.joypleResponse('StoreView')\">Install</button>"
            + "<button id='close' style='display:none' onclick=\"JoypleData.joypleResponse('Close')\">Close</button>"
            + "<script>var rewardTime=0;"
            + "function setRewardTime(t){rewardTime=parseInt(t);document.getElementById('reward').innerText=t;}"
            + "function setPlayTime(t){document.getElementById('time').innerText=t;"
            + "if(parseInt(t)>=rewardTime&&document.getElementById('close').style.display=='none'){"
            + "JoypleData.joypleResponse('Reward');document.getElementById('close').style.display='';}}"
            + "function videoSoundToggle(m){document.getElementById('mute').innerText=m?'Muted':'Sound';}"
            + "</script></body></html>";
}
