package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in endpoints of the account screens: the customer-service page that
 * JoypleCustomerServiceActivity posts the user's details to. Returns null for the paths that are
 * not its own. It also keeps the game console's further sign-in types for the config's auth UI list, which
 * a test or the host sets (none by default).
 */
public final class AccountUiEndpoints {

    /** The console's setting: the sign-in types (login type code to name) that the game offers after guest, Google and email. */
    public static final Map<Integer, String> moreSignIns = new java.util.concurrent.ConcurrentSkipListMap<>();

    /** The config's auth UI list, with the console's further sign-in types. */
    static JSONArray signIns(JSONArray ui) throws Exception {
        for (Map.Entry<Integer, String> type : moreSignIns.entrySet()) {
            ui.put(new JSONObject().put("login_type_code", type.getKey()).put("login_type", type.getValue()).put("display_type", "BAR"));
        }
        return ui;
    }

    private AccountUiEndpoints() {
    }

    static Object answer(String path, Map<String, String> params) {
        if (path.endsWith("/helpdesk/login")) {
            String nickname = escape(params.getOrDefault("nickname", ""));
            String server = escape(params.getOrDefault("server", ""));
            String who = nickname.isEmpty() ? "Guest" : nickname + (server.isEmpty() ? "" : " (" + server + ")");
            return "<!DOCTYPE html><html><head><title>Customer service</title></head><body><h1>Customer service</h1>"
                    + "<p>Signed in as " + who + ", language " + escape(params.getOrDefault("lan", "")) + ".</p></body></html>";
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
