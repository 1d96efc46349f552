package com.galvano.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the login SDK's API server (vn.telvazo.gamesdk, paths under authen-service/). It
 * keeps the users it registers, in memory: account check, OTP and password login, guest login,
 * register, rename (password set), password reset by OTP and logout. Signed requests carry their
 * values as the JWT claim "jdt". OTPs, which the real service sends by SMS, are kept in an outbox
 * that a run reads through {@link #sentOtp}; a reset OTP is what the SMS "GO OTP id" would bring
 * back ({@link #smsResetOtp}).
 */
public final class TelvazoEndpoints {

    private static final String PHONE = "^(0[1-9]|84|\\+84)[0-9]{8,9}$";
    private static final byte[] TOKEN_KEY = "stand-in-login-sdk-token-key-0123456789".getBytes(StandardCharsets.UTF_8);
    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static final Map<String, String> OTPS = new LinkedHashMap<>();
    private static final Map<Long, String> RESET_OTPS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long sNextId = 100001;

    private static final class User {
        long id;
        String name;
        String passwordMd5;
        String mobile = "";
        String email = "";
        boolean guest;
    }

    private TelvazoEndpoints() {
    }

    /** The answer for a login SDK path, or null when the path is not its. */
    static synchronized JSONObject answer(String path, Map<String, String> params) throws Exception {
        int at = path.indexOf("/authen-service/");
        if (at < 0) return null;
        String op = path.substring(at + "/authen-service/".length());
        JSONObject in = params.containsKey("jwt") && op.startsWith("oauth/") && !op.equals("oauth/logout")
                ? new JSONObject(claims(params.get("jwt")).getString("jdt")) : new JSONObject(params);
        switch (op) {
            case "oauth/checkauthenotp": return checkAccount(in.optString("otpname").trim(), in.optInt("loginType"));
            case "oauth/getauthenOtp": return sendOtp(in.optString("otpname").trim());
            case "oauth/login": return login(in);
            case "oauth/register": return register(in);
            case "oauth/resetpassbyotp": return resetPassword(in);
            case "users/update/rename": return rename(in);
            case "oauth/logout": return userOf(params.get("jwt")) == null ? fail(86, "token_expired") : reply(0, "OK", JSONObject.NULL);
            default: return fail(99, "Không hỗ trợ " + op);
        }
    }

    /** The last OTP sent to a phone number, as its SMS would show it; null if none. */
    public static synchronized String sentOtp(String phone) {
        return OTPS.get(phone);
    }

    /** Sends the SMS "GO OTP id" from the account's phone: the reset OTP that comes back. */
    public static synchronized String smsResetOtp(long accountId) {
        String otp = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        RESET_OTPS.put(accountId, otp);
        return otp;
    }

    private static JSONObject checkAccount(String input, int loginType) throws Exception {
        List<User> found = new ArrayList<>();
        User exact = USERS.get(input.toLowerCase(Locale.ROOT));
        boolean phone = loginType == 1;
        if (phone) {
            for (User u : USERS.values()) if (u.mobile.equals(input)) found.add(u);
        } else if (exact != null) {
            found.add(exact);
        }
        JSONArray data = new JSONArray();
        for (User u : found) data.put(info(u));
        boolean mobileAccount = phone && exact != null && exact.mobile.equals(input);
        return reply(0, "OK", data)
                .put("IsSuccessed", true).put("HaveError", false)
                .put("userCount", found.size()).put("loginType", loginType).put("userInput", input)
                .put("userInputAccountID", exact != null && (!phone || mobileAccount) ? exact.id : 0)
                .put("isMobile", mobileAccount).put("isMobileAccount", mobileAccount)
                .put("isMobileforceSetPassword", mobileAccount && exact.passwordMd5 == null)
                .put("nextStep", found.isEmpty() ? 1 : 0);
    }

    private static JSONObject sendOtp(String phone) throws Exception {
        if (!phone.matches(PHONE)) return fail(1, "Số điện thoại không hợp lệ");
        OTPS.put(phone, String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        return reply(0, "OK", 60);
    }

    private static JSONObject login(JSONObject in) throws Exception {
        if (in.has("otppass")) {
            String phone = in.optString("otpname").trim();
            String otp = OTPS.get(phone);
            if (otp == null || !otp.equals(in.optString("otppass"))) return fail(1, "Mã OTP không đúng");
            OTPS.remove(phone);
            User user = USERS.get(phone.toLowerCase(Locale.ROOT));
            if (user == null) {
                user = newUser(phone, null);
                user.mobile = phone;
            }
            return tokens(user, in.optString("dvId")).put("nextStep", user.passwordMd5 == null ? 5 : 0);
        }
        String name = in.optString("username").trim();
        String md5 = in.optString("passwordmd5");
        User user = USERS.get(name.toLowerCase(Locale.ROOT));
        if (md5.isEmpty() && name.equals(in.optString("dvId"))) {
            if (user == null) {
                user = newUser(name, "");
                user.guest = true;
            }
            if (user.guest) return tokens(user, name);
        }
        if (user == null) return fail(1, "Tài khoản không tồn tại");
        if (user.passwordMd5 == null || !user.passwordMd5.equalsIgnoreCase(md5)) return fail(1, "Sai mật khẩu");
        return tokens(user, in.optString("dvId"));
    }

    private static JSONObject register(JSONObject in) throws Exception {
        String name = in.optString("username").trim();
        if (!name.matches("^[A-Za-z0-9._]{4,30}$")) return fail(81, "Tên tài khoản không hợp lệ");
        if (USERS.containsKey(name.toLowerCase(Locale.ROOT))) return fail(1, "Tài khoản đã tồn tại");
        User user = newUser(name, md5(in.optString("password")));
        user.mobile = in.optString("mobile");
        user.email = in.optString("email");
        return tokens(user, in.optString("dvId"));
    }

    private static JSONObject resetPassword(JSONObject in) throws Exception {
        long id = in.optLong("userId");
        String otp = RESET_OTPS.get(id);
        if (otp == null || !otp.equals(in.optString("otp"))) return fail(1, "Mã OTP không đúng");
        for (User u : USERS.values()) {
            if (u.id == id) {
                RESET_OTPS.remove(id);
                u.passwordMd5 = in.optString("passwordmd5");
                return reply(0, "Đổi mật khẩu thành công", JSONObject.NULL);
            }
        }
        return fail(1, "Tài khoản không tồn tại");
    }

    /** Names the account that the token belongs to and sets its password. */
    private static JSONObject rename(JSONObject in) throws Exception {
        User user = userOf(in.optString("jwt"));
        if (user == null) return fail(86, "token_expired");
        String name = in.optString("newAccountName").trim();
        User other = USERS.get(name.toLowerCase(Locale.ROOT));
        if (name.isEmpty() || (other != null && other != user)) return fail(1, "Tài khoản đã tồn tại");
        USERS.remove(user.name.toLowerCase(Locale.ROOT));
        user.name = name;
        user.guest = false;
        user.passwordMd5 = in.optString("passwordmd5");
        if (!in.optString("Email").isEmpty()) user.email = in.optString("Email");
        USERS.put(name.toLowerCase(Locale.ROOT), user);
        return tokens(user, in.optString("dvId"));
    }

    private static User newUser(String name, String passwordMd5) {
        User user = new User();
        user.id = sNextId++;
        user.name = name;
        user.passwordMd5 = passwordMd5;
        USERS.put(name.toLowerCase(Locale.ROOT), user);
        return user;
    }

    private static JSONObject info(User u) throws Exception {
        return new JSONObject().put("AccountID", u.id).put("AccountName", u.name).put("Fullname", u.name)
                .put("Gender", 0).put("Status", u.guest ? 2 : 1).put("ConfirmCode", 0)
                .put("Mobile", u.mobile).put("Email", u.email);
    }

    /** An access token (HS256 with the server's key) naming the user, and a refresh token. */
    private static JSONObject tokens(User u, String deviceId) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject().put("uid", u.id).put("name", u.name).put("aty", u.guest ? 2 : 1)
                .put("iat", now).put("exp", now + 3600);
        JSONObject data = new JSONObject()
                .put("access_token", sign(claims))
                .put("refresh_token", sign(new JSONObject().put("uid", u.id).put("exp", now + 30 * 86400)))
                .put("expires_in", 3600).put("deviceId", deviceId).put("timeserver", now);
        return reply(0, "OK", data);
    }

    /** The account id that a token of this server names, or -1: the platform's account server checks VTC tokens so. */
    static synchronized long accountOf(String token) {
        User u = userOf(token);
        return u == null ? -1 : u.id;
    }

    private static User userOf(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length != 3 || !parts[2].equals(mac(parts[0] + "." + parts[1]))) return null;
            long id = claims(token).getLong("uid");
            for (User u : USERS.values()) if (u.id == id) return u;
        } catch (Exception e) {
            // not a token of this server
        }
        return null;
    }

    private static String sign(JSONObject claims) throws Exception {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String body = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        return body + "." + mac(body);
    }

    private static String mac(String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(TOKEN_KEY, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(body.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject claims(String jwt) throws Exception {
        return new JSONObject(new String(Base64.getUrlDecoder().decode(jwt.split("\\.")[1]), StandardCharsets.UTF_8));
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject reply(int code, String message, Object data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data)
                .put("mustActive", 0).put("nextStep", 0);
    }

    private static JSONObject fail(int code, String message) throws Exception {
        return reply(code, message, JSONObject.NULL).put("IsSuccessed", false).put("HaveError", true);
    }
}
