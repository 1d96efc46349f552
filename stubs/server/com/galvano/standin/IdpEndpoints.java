package com.galvano.standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the sign-in providers' side of the platform's account server (they are not
 * rebuilt). It serves the web sign-in pages that the SDK opens (Apple's in its web view, X's and
 * Discord's in a custom tab), each handing out a token made for the request, and it checks the
 * provider credentials that a sign-in, check, link or verify sends: the tokens its pages handed
 * out, the login SDK's tokens (TelvazoEndpoints), and the self-describing tokens of the Play Games
 * and LINE stand-ins. A good credential names the provider's user (put in the request as "uid",
 * which AuthEndpoints keys its links by); a bad one gets -145, the third-party failure.
 */
public final class IdpEndpoints {

    /** Tokens that the sign-in pages handed out: token -> the provider's user id. */
    private static final Map<String, String> TOKENS = new LinkedHashMap<>();
    private static int sNext = 1;

    private IdpEndpoints() {
    }

    static synchronized Object answer(String path, Map<String, String> params) throws Exception {
        if (path.endsWith("/v2/thirdparty/auth/web")) return webSignIn(params);
        if (path.endsWith("/v2/thirdparty/auth")) return appleSignIn(params);
        if (!(path.endsWith("/v2/login") || path.endsWith("/v2/thirdparty/check") || path.endsWith("/v2/thirdparty/link")
                || path.endsWith("/v2/thirdparty/verify"))) return null;
        int loginType;
        try {
            loginType = Integer.parseInt(params.getOrDefault("login_type", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        if (loginType < 4 || loginType == 7 || loginType == 9 || loginType == 10) return null;
        String uid = providerUser(loginType, params);
        if (uid == null || uid.isEmpty()) {
            return new JSONObject().put("status", 0)
                    .put("error", new JSONObject().put("errorCode", -145).put("errorType", "THIRD_PARTY_AUTH_FAILED"));
        }
        params.put("uid", uid);
        return null;
    }

    /** The provider's user that the request's credential names, or null. */
    private static String providerUser(int loginType, Map<String, String> params) throws Exception {
        switch (loginType) {
            case 31: { // Apple: the identity token of the page, whose subject is the id sent
                String id = TOKENS.get(params.getOrDefault("sns_access_token", ""));
                return id != null && id.equals(params.get("id")) ? id : null;
            }
            case 6: case 45: // X, Discord: the access token of the page
                return TOKENS.get(params.getOrDefault("access_token", ""));
            case 38: { // VTC: the login SDK's access token, which names its account
                long account = TelvazoEndpoints.accountOf(params.getOrDefault("sns_access_token", ""));
                return account >= 0 && String.valueOf(account).equals(params.get("id")) ? "vtc." + account : null;
            }
            case 8: case 41: { // Play Games (41: the v2 client's type): the server auth code names the player
                String code = params.getOrDefault("auth_token", "");
                if (!code.startsWith("pgs.")) return null;
                return "pgs." + new String(Base64.getUrlDecoder().decode(code.substring(4)), StandardCharsets.UTF_8).split("\\|")[0];
            }
            case 44: { // LINE: the ID token names its user and carries the request's nonce
                String[] jwt = params.getOrDefault("id_token", "").split("\\.");
                if (jwt.length < 2) return null;
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8));
                boolean ok = claims.optString("sub").equals(params.get("user_id")) && claims.optString("nonce").equals(params.get("nonce"));
                return ok ? "line." + claims.optString("sub") : null;
            }
            default: // Google's and Facebook's tokens are their servers' to check, which are not here
                return null;
        }
    }

    /** Apple's sign-in page (posted by the web view): its script hands "identityToken:snsKey" to the app. */
    private static String appleSignIn(Map<String, String> params) throws Exception {
        String sub = "apple." + (sNext++) + "." + UUID.randomUUID().toString().substring(0, 8);
        Base64.Encoder b64 = Base64.getEncoder();
        String jwt = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(new JSONObject().put("iss", "stand-in").put("sub", sub)
                        .put("aud", params.getOrDefault("client_secret", "")).toString().getBytes(StandardCharsets.UTF_8)) + ".unsigned";
        TOKENS.put(jwt, sub);
        String message = jwt + ":sk-" + UUID.randomUUID().toString().substring(0, 8);
        return "<html><body><h1>Sign in with Apple</h1><p>Login type " + params.getOrDefault("login_type", "") + "</p>"
                + "<button onclick=\"Signinwithapple.setMessage('" + message + "')\">Continue</button>"
                + "<button onclick=\"Signinwithapple.setMessage('')\">Cancel</button></body></html>";
    }

    /** X's and Discord's sign-in page (a custom tab): its link hands the token back through the joyple scheme. */
    private static String webSignIn(Map<String, String> params) throws Exception {
        String provider = params.getOrDefault("login_type", "").toLowerCase();
        String token = provider + "-at-" + UUID.randomUUID();
        TOKENS.put(token, provider + "." + (sNext++));
        JSONObject callback = new JSONObject().put("status", 1).put("result", new JSONObject().put("access_token", token));
        String link = "joyple://auth?callback=" + Base64.getUrlEncoder().encodeToString(callback.toString().getBytes(StandardCharsets.UTF_8));
        return "<html><body><h1>Sign in with " + provider + "</h1><p>Game " + params.getOrDefault("game_code", "")
                + ", event " + params.getOrDefault("event_type", "") + "</p><a href=\"" + link + "\">Authorize</a></body></html>";
    }
}
