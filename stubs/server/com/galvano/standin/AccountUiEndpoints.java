package com.galvano.standin;

import java.util.Map;

/**
 * Stand-in endpoints of the account screens: the customer-service page that
 * JoypleCustomerServiceActivity posts the user's details to. Returns null for the paths that are
 * not its own. It also keeps the game console's choice whether an email sign-up shows the terms
 * first (the config's terms_immediate_exposure; off unless a test or the host sets it).
 */
public final class AccountUiEndpoints {

    /** The console's setting: an email sign-up shows the terms before the form. */
    public static volatile boolean termsOnSignUp;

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
