package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in endpoints of the common jobs (policy, notices, coupons, Google link check, external
 * links, web pages, client logs), each answer built from the request's own values. Returns null for
 * the paths that are not its own. What it keeps: each user's policy agreements (by the access token
 * of the Authorization header), each user's used coupons, and the client logs it was sent.
 */
public final class CommonEndpoints {

    /** The policies of every game: type, required, order. */
    private static final String[][] POLICIES = { { "SERVICE", "Y" }, { "PRIVACY", "Y" }, { "NIGHT_PUSH", "N" } };
    private static final Map<String, Map<String, String>> sAgreements = new HashMap<>();
    private static final Map<String, Set<String>> sUsedCoupons = new HashMap<>();
    /** The client logs received, newest last, each with its joyple_log header (read by the tests). */
    public static final List<JSONObject> CLIENT_LOGS = new ArrayList<>();

    private CommonEndpoints() {
    }

    static Object answer(String host, String path, Map<String, String> params, Map<String, String> headers) throws Exception {
        String base = "https://" + host;
        if (path.endsWith("/v2/policy/info")) {
            return ok(policyInfo(base, params));
        }
        if (path.endsWith("/v2/users/policy")) {
            return ok(userPolicy(token(headers)));
        }
        if (path.endsWith("/v2/users/policy/update")) {
            Map<String, String> agreed = sAgreements.computeIfAbsent(token(headers), k -> new HashMap<>());
            JSONArray list = new JSONArray(params.getOrDefault("agreedPolicyList", "[]"));
            for (int i = 0; i < list.length(); i++) {
                agreed.put(list.getJSONObject(i).getString("type"), list.getJSONObject(i).getString("agreed"));
            }
            return ok(new JSONObject());
        }
        if (path.endsWith("/user/get-google-link-user")) {
            // No device here has a Google-linked account.
            return fail(-100, "NOT_EXIST_GOOGLE_LINK_USER");
        }
        if (path.endsWith("/integrate/notice/list")) {
            return ok(notices(base, params));
        }
        if (path.endsWith("/coupon/check")) {
            return coupon(params);
        }
        if (path.endsWith("/coupon/event")) {
            return page("Coupons of game " + params.getOrDefault("gcode", ""), "Language " + params.getOrDefault("lan", ""));
        }
        if (path.endsWith("/v2/oauth2/authorize/external-link")) {
            String type = params.getOrDefault("external_link_type", "");
            return ok(new JSONObject().put("redirect_uri", base + "/page/external?type=" + URLEncoder.encode(type, "UTF-8")
                    + "&to=" + URLEncoder.encode(params.getOrDefault("destination_url", ""), "UTF-8")));
        }
        if (path.contains("/page/")) {
            return page(path.substring(path.indexOf("/page/") + 6), params.toString());
        }
        if (path.endsWith("/clients")) {
            synchronized (CLIENT_LOGS) {
                CLIENT_LOGS.add(new JSONObject(params).put("joyple_log", headers.getOrDefault("joyple_log", "")));
            }
            return ok(new JSONObject());
        }
        return null;
    }

    private static String token(Map<String, String> headers) {
        // "Bearer <client secret>:<access token>:<refresh token>:"
        String[] keys = headers.getOrDefault("authorization", "").split(":", -1);
        return keys.length > 1 ? keys[1] : "";
    }

    private static JSONObject policyInfo(String base, Map<String, String> params) throws Exception {
        String lan = params.getOrDefault("lan", "");
        JSONArray info = new JSONArray();
        for (int i = 0; i < POLICIES.length; i++) {
            info.put(new JSONObject().put("ordering", i + 1).put("type", POLICIES[i][0]).put("required", POLICIES[i][1])
                    .put("url", base + "/page/policy?type=" + POLICIES[i][0] + "&lan=" + lan)
                    .put("comment", POLICIES[i][0] + " policy (" + lan + ")").put("company", "Game " + params.getOrDefault("gcode", "")));
        }
        return new JSONObject().put("info", info)
                .put("link", new JSONObject().put("terms_of_service", base + "/page/terms?lan=" + lan).put("privacy_policy", base + "/page/privacy?lan=" + lan))
                .put("supported_countries", new JSONArray().put("KR").put("US").put("JP"));
    }

    private static JSONObject userPolicy(String token) throws Exception {
        Map<String, String> agreed = sAgreements.getOrDefault(token, new HashMap<>());
        JSONArray list = new JSONArray();
        for (String[] policy : POLICIES) {
            list.put(new JSONObject().put("type", policy[0]).put("required", policy[1]).put("agreed", agreed.getOrDefault(policy[0], "N")));
        }
        return new JSONObject().put("policyList", list);
    }

    /** One notice of each kind, for the game, language and level that asked. */
    private static JSONObject notices(String base, Map<String, String> params) throws Exception {
        String game = params.getOrDefault("gcode", "");
        String lan = params.getOrDefault("lan", "");
        String level = params.containsKey("lv") ? " for level " + params.get("lv") + ", vip " + params.getOrDefault("vip", "") : "";
        JSONObject notice = new JSONObject().put("idx", 1).put("title", "Game " + game + " notice" + level)
                .put("content", "Notice in " + lan).put("url", base + "/page/notice?idx=1").put("platform", 1).put("gserver", "");
        return new JSONObject()
                .put("noticeList", new JSONArray().put(notice))
                .put("imageNoticeList", new JSONArray().put(new JSONObject().put("idx", 2).put("title", "Game " + game + " image notice")
                        .put("image_path", base + "/page/image?idx=2").put("platform", 1).put("gserver", "")))
                .put("bannerNoticeList", new JSONArray())
                .put("webviewNoticeList", new JSONArray());
    }

    /** Each user may use a coupon once; a code that is not 8 letters or digits is unknown. */
    private static JSONObject coupon(Map<String, String> params) throws Exception {
        String code = params.getOrDefault("coupon", "");
        if (!code.matches("[A-Za-z0-9]{8}")) {
            return fail(-301, "INVALID_COUPON");
        }
        String user = userKey(params.getOrDefault("uid", ""));
        synchronized (sUsedCoupons) {
            if (!sUsedCoupons.computeIfAbsent(params.getOrDefault("gcode", "") + "/" + user, k -> new HashSet<>()).add(code.toUpperCase())) {
                return fail(-302, "ALREADY_USED_COUPON");
            }
        }
        return ok(new JSONObject().put("coupon", code));
    }

    /** The uid is the user key, AES-encrypted with the key and IV of the "sdk" config section. */
    private static String userKey(String uid) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hex(StandInServer.Endpoints.KEY), "AES"), new IvParameterSpec(hex(StandInServer.Endpoints.IV)));
        return new String(cipher.doFinal(hex(uid)), "UTF-8");
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return StandInServer.Endpoints.ok(result);
    }

    private static JSONObject fail(int code, String type) throws Exception {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", code).put("errorType", type));
    }
}
