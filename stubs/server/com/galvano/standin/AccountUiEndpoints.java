package com.galvano.standin;

import java.util.Map;

/**
 * Stand-in endpoints of the account screens: the customer-service page that
 * JoypleCustomerServiceActivity posts the user's details to. Returns null for the paths that are
 * not its own.
 */
public final class AccountUiEndpoints {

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
