package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in endpoints of the services (game characters, friends, invitations, push, recommended
 * items and their logs, referral and Payco points). It keeps, for the run, what the calls store:
 * each user's characters (per game, by the client secret), friend relations, the push tokens and
 * consent per game and user, the referral codes, who registered whose code and the credits that
 * earned; and answers from that and the request's own values. A user is the signed-in one of the
 * Authorization header (AuthEndpoints); the push server takes the "userkey" parameter instead.
 */
public final class ServicesEndpoints {

    private static final Pattern SERVICE = Pattern.compile("^.*?/(content|push|bill|log)(/.*)$");
    /** Credits that the owner of a referral code earns for each user who registers it. */
    static final int CREDIT_PER_REFERRAL = 100;

    private static final Map<String, Integer> NUMBERS = new LinkedHashMap<>();                 // user key -> numeric id
    private static final Map<String, Map<String, JSONObject>> CHARACTERS = new LinkedHashMap<>(); // user key|secret -> id -> character
    private static final Map<String, Map<Integer, Integer>> FRIENDS = new LinkedHashMap<>();     // user key -> friend id -> status
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();                   // game|user key -> push token
    private static final Map<String, Boolean> PUSH_ON = new LinkedHashMap<>();                 // game|user key -> consent
    private static final Map<String, String> REFERRER = new LinkedHashMap<>();                 // user key -> owner of the code it registered
    private static final Map<String, JSONArray> CREDITS = new LinkedHashMap<>();               // user key -> account details
    private static final List<JSONObject> LOGS = new ArrayList<>();
    private static final Map<String, JSONObject> AD_INFO = new java.util.concurrent.ConcurrentHashMap<>(); // user key -> last ad-information change

    private ServicesEndpoints() {
    }

    static synchronized Object answer(String host, String path, Map<String, String> params, Map<String, String> headers) throws Exception {
        Matcher m = SERVICE.matcher(path);
        if (!m.matches()) return null;
        String service = m.group(1);
        String sub = m.group(2);
        long now = System.currentTimeMillis() / 1000;
        if (service.equals("push")) return push(sub, params);
        if (service.equals("log")) return sub.startsWith("/logs/recommend_item/") ? log(sub.substring(21), params) : null;
        String user = AuthEndpoints.userKey(headers);
        if (service.equals("bill")) {
            if (!sub.matches("/recommend/[0-9]+/v2/item")) return null;
            return recommend(params);
        }
        // content: pages first (a web view sends no token), then the signed-in user's calls.
        String base = "https://" + host + path.substring(0, path.length() - sub.length());
        switch (sub) {
            case "/referral/certification": return page("Identity check", "Certify the cell phone of user " + params.get("userkey") + " for the referral event.");
            case "/payco/agree": return page("Payco", "Agree to link user " + params.get("userkey") + " to a Payco account.");
            case "/payco/agree/cancel": return page("Payco", "Cancel the Payco link of user " + params.get("userkey") + ".");
            case "/payco/exchange/ui": return page("Payco", "Exchange the referral credits of user " + params.get("userkey") + " for Payco points.");
            default: break;
        }
        boolean referral = sub.startsWith("/referral/") || sub.startsWith("/payco/");
        boolean ours = referral || sub.startsWith("/users/friends/") || sub.startsWith("/v2.1/policy/ad-information/") || sub.startsWith("/v2/users/character") || sub.equals("/invitation/count_list");
        if (!ours) return null;
        if (user == null) return referral ? referralError("COMMON", -10, "INVALID_ACCESS_TOKEN") : error(-10, "INVALID_ACCESS_TOKEN");
        String secret = headers.getOrDefault("authorization", "").replaceFirst("^Bearer ", "").split(":", -1)[0];
        Map<String, JSONObject> characters = CHARACTERS.computeIfAbsent(user + "|" + secret, k -> new LinkedHashMap<>());
        Map<Integer, Integer> friends = FRIENDS.computeIfAbsent(user, k -> new LinkedHashMap<>());
        switch (sub) {
            case "/v2.1/policy/ad-information/set-status": {
                JSONObject change = new JSONObject().put("changed_ad_type", params.getOrDefault("time_type", "")).put("changed_date", now)
                        .put("changed_ad_status", params.getOrDefault("status", "")).put("location_type", params.getOrDefault("location_type", ""));
                AD_INFO.put(user, change);
                return ok(change);
            }
            case "/v2/users/character": {
                String id = params.getOrDefault("character_id", "");
                if (id.isEmpty()) return error(-520, "INVALID_CHARACTER");
                JSONObject character = new JSONObject();
                for (String key : new String[] { "character_id", "server_id", "name", "job", "level", "world_id", "extra_info" }) {
                    character.put(key, params.getOrDefault(key, ""));
                }
                characters.put(id, character);
                return ok(new JSONObject().put("character_id", id));
            }
            case "/v2/users/character/delete": {
                if (characters.remove(params.getOrDefault("character_id", "")) == null) return error(-521, "UNKNOWN_CHARACTER");
                return ok(new JSONObject());
            }
            case "/users/friends/list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, Integer> friend : friends.entrySet()) {
                    list.put(person(friend.getKey()).put("f_status", friend.getValue()));
                }
                return ok(new JSONObject().put("friends", list));
            }
            case "/users/friends/add-relation": {
                int id = parseInt(params.get("f_userkey"));
                String other = byNumber(id);
                if (other == null || other.equals(user)) return error(-530, "UNKNOWN_USER");
                if (friends.containsKey(id)) return error(-531, "ALREADY_FRIEND");
                friends.put(id, 1);
                return ok(new JSONObject());
            }
            case "/users/friends/update-type": {
                int id = parseInt(params.get("f_userkey"));
                if (!friends.containsKey(id)) return error(-532, "NOT_FRIEND");
                friends.put(id, parseInt(params.get("f_status")));
                return ok(new JSONObject());
            }
            case "/users/friends/search": {
                String nickname = params.getOrDefault("nickname", "").toLowerCase(Locale.ROOT);
                JSONArray users = new JSONArray();
                for (Map.Entry<String, Map<String, JSONObject>> entry : CHARACTERS.entrySet()) {
                    String owner = entry.getKey().substring(0, entry.getKey().indexOf('|'));
                    for (JSONObject character : entry.getValue().values()) {
                        if (!nickname.isEmpty() && !owner.equals(user) && character.getString("name").toLowerCase(Locale.ROOT).contains(nickname)) {
                            users.put(person(number(owner)).put("nickname", character.getString("name")));
                        }
                    }
                }
                return ok(new JSONObject().put("users", users));
            }
            case "/invitation/count_list": {
                int count = 0;
                for (String owner : REFERRER.values()) if (owner.equals(user)) count++;
                return ok(new JSONObject().put("count", count));
            }
            default:
                return referral(sub, user, params, base, now);
        }
    }

    /** The user's last ad-information change, and its consent for the profile (null while not agreed). */
    public static JSONObject adInformation(String user) {
        return AD_INFO.get(user);
    }

    static JSONObject adInformationPolicy(String user) throws Exception {
        JSONObject change = AD_INFO.get(user);
        if (change == null || !"on".equals(change.getString("changed_ad_status"))) return null;
        return new JSONObject().put("game_name", "Game").put("agree_date", change.getLong("changed_date"))
                .put("withdrawal_position", "게임 설정 > 알림 > 광고성 정보 수신 해제");
    }

    /** The push server: tokens and consent per game and user key. */
    private static JSONObject push(String sub, Map<String, String> params) throws Exception {
        String id = params.getOrDefault("game_code", "") + "|" + params.getOrDefault("userkey", "");
        switch (sub) {
            case "/v2/set-token": {
                String token = params.getOrDefault("token", "");
                if (params.getOrDefault("userkey", "").isEmpty() || token.isEmpty()) return error(-301, "INVALID_PUSH_TOKEN");
                TOKENS.put(id, token);
                return ok(new JSONObject());
            }
            case "/v2/users/set-status":
                // Consent belongs to a user key whose device registered a token.
                if (!TOKENS.containsKey(id)) return error(-302, "UNREGISTERED_PUSH_USER");
                PUSH_ON.put(id, "1".equals(params.get("status")));
                return ok(new JSONObject());
            case "/v2/users/status":
                if (!TOKENS.containsKey(id)) return error(-302, "UNREGISTERED_PUSH_USER");
                // 1: push on, 2: off.
                return ok(new JSONObject().put("status", PUSH_ON.getOrDefault(id, true) ? 1 : 2));
            case "/v2/send/each": {
                JSONArray sent = new JSONArray();
                for (String key : params.getOrDefault("userkey_list", "").split(",")) {
                    String target = params.getOrDefault("game_code", "") + "|" + key.trim();
                    if (TOKENS.containsKey(target) && PUSH_ON.getOrDefault(target, true)) sent.put(key.trim());
                }
                if (sent.length() == 0) return error(-303, "NO_PUSH_TARGET");
                return ok(new JSONObject().put("sent", sent).put("title", params.getOrDefault("title", "")));
            }
            default:
                return null;
        }
    }

    /** The items of the scopes asked for, from the character's level, and the user's purchasing power. */
    private static JSONObject recommend(Map<String, String> params) throws Exception {
        if (params.getOrDefault("userkey", "").isEmpty()) return error(-540, "UNKNOWN_USERKEY");
        int level = parseInt(params.get("user_game_level"));
        JSONObject result = new JSONObject().put("purchasing_power", new JSONObject()
                .put("price_lower", 1000L * (1 + level / 10)).put("price_upper", 5000L * (1 + level / 10))
                .put("update_time_kst", "2026-01-01 00:00:00"));
        JSONArray items = new JSONArray();
        for (String scope : params.getOrDefault("scope", "").split(",")) {
            String type = scope.equals("algorithm") ? "RECOMMEND" : scope.equals("statistic") ? "STATISTIC" : scope.equals("item") ? "SIMILAR_ITEM" : null;
            if (type == null) continue;
            JSONArray kinds = new JSONArray();
            for (int rank = 1; rank <= 3; rank++) {
                String kind = type.equals("SIMILAR_ITEM") ? params.getOrDefault("similar_item", "") + "_" + rank : type.toLowerCase(Locale.ROOT) + "_lv" + level + "_" + rank;
                kinds.put(new JSONObject().put("kind", kind).put("rank", rank));
            }
            items.put(new JSONObject().put("type", type).put("tracking_id", type.toLowerCase(Locale.ROOT) + "-" + params.getOrDefault("game_user_id", ""))
                    .put("method_type", 1).put("package_kinds", kinds));
        }
        return ok(result.put("items", items));
    }

    /** Recommended item logs (view, click, buy): each needs its tracking id and item. */
    private static JSONObject log(String type, Map<String, String> params) throws Exception {
        JSONArray logs = new JSONArray(params.getOrDefault("logs", "[]"));
        if (logs.length() == 0) return error(-400, "EMPTY_LOGS");
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i);
            if (log.optString("tracking_id").isEmpty() || log.optString("item_game_id").isEmpty()) return error(-401, "INVALID_LOG");
        }
        for (int i = 0; i < logs.length(); i++) LOGS.add(logs.getJSONObject(i).put("log_type", type));
        return ok(new JSONObject().put("count", logs.length()));
    }

    /** Referral codes (one per user), registrations, credits earned by them, and their exchange for Payco points. */
    private static Object referral(String sub, String user, Map<String, String> params, String base, long now) throws Exception {
        JSONArray credits = CREDITS.computeIfAbsent(user, k -> new JSONArray());
        switch (sub) {
            case "/referral/code":
                return ok(new JSONObject().put("referral_code", code(user)).put("referral_url", base + "/referral/invite?code=" + code(user)));
            case "/referral/register": {
                String owner = null;
                for (String key : NUMBERS.keySet()) if (code(key).equalsIgnoreCase(params.getOrDefault("referral_code", ""))) owner = key;
                if (owner == null) return referralError("REFERRAL", 1, "Unknown referral code");
                if (owner.equals(user)) return referralError("REFERRAL", 2, "A user cannot register its own code");
                if (REFERRER.containsKey(user)) return referralError("REFERRAL", 3, "A referral code is already registered");
                REFERRER.put(user, owner);
                CREDITS.computeIfAbsent(owner, k -> new JSONArray()).put(new JSONObject().put("point_type", "credit").put("log_type", "earn")
                        .put("detail_type", "referral").put("credit_amount", CREDIT_PER_REFERRAL).put("type", "register")
                        .put("game_code", parseInt(params.get("gcode"))).put("userkey", user).put("timestamp", String.valueOf(now)));
                return ok(new JSONObject().put("referral_code_owner", owner));
            }
            case "/referral/user":
                return ok(new JSONObject().put("userkey", user).put("is_valid", true).put("type", REFERRER.containsKey(user) ? "invited" : "inviter")
                        .put("is_exchange", balance(credits) > 0).put("is_cellPhone_verified", false));
            case "/referral/friends": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> e : REFERRER.entrySet()) {
                    if (e.getValue().equals(user)) list.put(new JSONObject().put("userkey", e.getKey()).put("is_exchange", true));
                }
                return ok(new JSONObject().put("friends", list));
            }
            case "/referral/credit/history": {
                int from = parseInt(params.get("from"));
                int size = Math.max(1, parseInt(params.get("size")));
                JSONArray page = new JSONArray();
                for (int i = from; i < Math.min(credits.length(), from + size); i++) page.put(credits.get(i));
                return ok(new JSONObject().put("total", credits.length()).put("account_details", page)
                        .put("is_prev", from > 0).put("is_next", from + size < credits.length()));
            }
            case "/referral/credit":
                return ok(new JSONObject().put("point_type", "credit").put("balance_amount", balance(credits)));
            case "/payco/user":
                return ok(new JSONObject().put("users", new JSONArray().put(new JSONObject().put("memberKey", "payco-" + number(user))
                        .put("maskedMemberId", "pay***" + number(user) % 100).put("restMileage", 0).put("availableMileage", 0).put("updatedDate", now))));
            case "/payco/exchange": {
                int amount = parseInt(params.get("exchange_amount"));
                if (!("payco-" + number(user)).equals(params.get("payco_user_no"))) return referralError("PAYCO", 1, "Unknown Payco member");
                if (amount <= 0 || amount > balance(credits)) return referralError("PAYCO", 2, "Not enough credits");
                credits.put(new JSONObject().put("point_type", "credit").put("log_type", "use").put("detail_type", "payco")
                        .put("credit_amount", -amount).put("type", "exchange").put("userkey", user).put("timestamp", String.valueOf(now)));
                return ok(new JSONObject().put("trade_id", "T" + now + number(user)).put("credit_balance", balance(credits)).put("payco_point", amount));
            }
            default:
                return referralError("COMMON", -404, "NOT_FOUND " + sub);
        }
    }

    private static int balance(JSONArray credits) throws Exception {
        int sum = 0;
        for (int i = 0; i < credits.length(); i++) sum += credits.getJSONObject(i).getInt("credit_amount");
        return sum;
    }

    private static String code(String user) {
        return "JR" + Integer.toString(number(user), 36).toUpperCase(Locale.ROOT);
    }

    /** Each user gets a number (the friends calls' f_userkey) on first sight. */
    private static int number(String user) {
        return NUMBERS.computeIfAbsent(user, k -> 100001 + NUMBERS.size());
    }

    private static String byNumber(int id) {
        for (Map.Entry<String, Integer> e : NUMBERS.entrySet()) if (e.getValue() == id) return e.getKey();
        return null;
    }

    private static JSONObject person(int id) throws Exception {
        return new JSONObject().put("userkey", id).put("joyple_userkey", byNumber(id));
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text.replace("<", "&lt;") + "</p></body></html>";
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("status", 1).put("result", result);
    }

    private static JSONObject error(int code, String type) throws Exception {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", code).put("errorType", type));
    }

    private static JSONObject referralError(String type, int code, String description) throws Exception {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("error_type", type).put("error_code", code).put("description", description));
    }
}
