package com.galvano.standin;

import com.galvano.platform.common.utils.CryptoUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform's billing and point servers (part of {@link StandInServer}): the
 * endpoints that the billing jobs call, answered from the request's own values and the state
 * kept here (the issued payment keys, each user's monthly payment limit, the web payment's
 * product catalog). No purchase is ever paid here: a payment key is issued unpaid, a store
 * receipt cannot be verified (so it is refused), and the restore lists hold no paid key.
 */
public final class BillingEndpoints {

    /** Payment key to {userkey, product_id, market_code}. */
    private static final Map<String, JSONObject> sPaymentKeys = new ConcurrentHashMap<>();
    /** Userkey to the chosen monthly limit (currency_code, price). */
    private static final Map<String, JSONObject> sLimits = new ConcurrentHashMap<>();
    /** The web payment's products, as its console would hold them: product id to item info. */
    private static final Map<String, JSONObject> sProducts = new ConcurrentHashMap<>();
    private static final AtomicInteger sNextKey = new AtomicInteger(1);
    private static final Set<String> EURO = Set.of("AT", "BE", "CY", "DE", "EE", "ES", "FI", "FR", "GR", "HR", "IE", "IT",
            "LT", "LU", "LV", "MT", "NL", "PT", "SI", "SK");

    private static final String ALIPAY_APP_ID = "2021000000000001";
    private static KeyPair sAlipayKey;

    private BillingEndpoints() {
    }

    /** The key pair with which the game signs its Alipay orders (Alipay holds the public half). */
    public static synchronized KeyPair alipayKey() throws Exception {
        if (sAlipayKey == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            sAlipayKey = generator.generateKeyPair();
        }
        return sAlipayKey;
    }

    /** Adds a product to the web payment's catalog, as its console would. */
    public static void registerProduct(String productId, String name, String price, String currencyCode, String currencySymbol) throws Exception {
        sProducts.put(productId, new JSONObject()
                .put("productId", productId)
                .put("productName", name)
                .put("productDescription", name)
                .put("productPrice", price)
                .put("currencyCode", currencyCode)
                .put("currencySymbol", currencySymbol)
                .put("existCurrencyInfo", true)
                .put("displayPrice", currencySymbol + price));
    }

    /** The answer to a billing or point path (JSON, or a web page as a String), or null when the path is not one of them. */
    static Object answer(String path, Map<String, String> params) throws Exception {
        String userkey = params.getOrDefault("userkey", "");
        if (path.endsWith("/pg/payment")) {
            // The web payment page: it names the product, takes no payment, and the user closes it.
            JSONObject item = sProducts.get(params.getOrDefault("product_id", ""));
            String name = item != null ? item.optString("productName") + " (" + item.optString("displayPrice") + ")" : "Unknown product";
            return "<!DOCTYPE html><html><head><title>Payment</title></head><body><h1>" + name
                    + "</h1><p>No payment can be made on this page; close it to return to the game.</p></body></html>";
        }
        if (path.endsWith("/pay/init")) {
            JSONObject marketInfo = new JSONObject().put("market_code", params.get("market_code"));
            if ("25".equals(params.get("market_code"))) {
                // Alipay's app id and the app's RSA signing key (made for this run), encrypted with
                // the game's client secret, in Alipay's sandbox.
                String secret = params.getOrDefault("client_secret", "");
                marketInfo.put("service_status", 1)
                        .put("callbackurl", "https://qa-branch.example/pay/alipay/notify")
                        .put("appid", CryptoUtil.enCrypt(ALIPAY_APP_ID, secret))
                        .put("appsecret", CryptoUtil.enCrypt(Base64.getEncoder().encodeToString(alipayKey().getPrivate().getEncoded()), secret));
            }
            return ok(new JSONObject().put("market_info", marketInfo));
        }
        if (path.endsWith("/pay/key")) {
            if (userkey.isEmpty() || params.getOrDefault("product_id", "").isEmpty()) {
                return error(-101, "INVALID_PARAMETER");
            }
            String key = "PK" + params.get("market_code") + "-" + sNextKey.getAndIncrement();
            sPaymentKeys.put(key, new JSONObject().put("userkey", userkey)
                    .put("product_id", params.get("product_id")).put("market_code", params.get("market_code")));
            // MyCard (21): the auth code of this trade, with which its payment screen opens.
            return ok(new JSONObject().put("payment_key", key).putOpt("auth_code", "21".equals(params.get("market_code"))
                    ? "MC" + UUID.nameUUIDFromBytes((key + "|" + userkey + "|" + params.get("product_id")).getBytes(StandardCharsets.UTF_8)) : null));
        }
        if (path.endsWith("/v1/pay/key/info")) {
            JSONObject info = sPaymentKeys.get(params.getOrDefault("payment_key", ""));
            return info == null ? error(-404, "PAYMENT_KEY_NOT_FOUND")
                    : ok(new JSONObject(info.toString()).put("payment_key", params.get("payment_key")).put("paid", false));
        }
        if (path.endsWith("/pay/receipt")) {
            // The store that would vouch for the receipt is not reachable from here.
            return error(-106, "RECEIPT_NOT_VERIFIED");
        }
        if (path.endsWith("/pay/fail/restore") || path.endsWith("/pay/subscription/restore")) {
            // The user's paid keys that were not delivered: none is paid here.
            return ok(new JSONObject().put("payment_key", new JSONArray()));
        }
        if (path.endsWith("/pay/subscription/check")) {
            return ok(new JSONObject().put("transaction_id", params.getOrDefault("transaction_id", "")).put("valid", false));
        }
        if (path.endsWith("/purchases/latest-subscriptions")) {
            return userkey.isEmpty() ? error(-101, "INVALID_PARAMETER") : ok(new JSONObject().put("subscriptions", new JSONArray()));
        }
        if (path.endsWith("/v2/pay/limits/config")) {
            return userkey.isEmpty() ? error(-101, "INVALID_PARAMETER") : ok(limits(userkey));
        }
        if (path.endsWith("/v2/pay/limits")) {
            if (userkey.isEmpty()) return error(-101, "INVALID_PARAMETER");
            sLimits.put(userkey, new JSONObject().put("currency_code", params.get("currency_code"))
                    .put("price", Double.parseDouble(params.getOrDefault("price", "-1"))));
            return ok(new JSONObject().put("userkey", userkey));
        }
        if (path.endsWith("/v1/pay/query/itemInfo")) {
            JSONObject item = sProducts.get(params.getOrDefault("product_id", ""));
            return item == null ? error(-404, "ITEM_NOT_FOUND") : ok(new JSONObject().put("item_info", item));
        }
        if (path.endsWith("/v1/pay/query/itemInfoList")) {
            JSONArray items = new JSONArray();
            for (String productId : params.getOrDefault("product_ids", "").split(",")) {
                if (sProducts.containsKey(productId)) items.put(sProducts.get(productId));
            }
            return ok(new JSONObject().put("item_info", items));
        }
        int lounge = path.indexOf("/v1/services/LOUNGE/users/");
        if (lounge >= 0) {
            // The point server answers without the envelope.
            String[] parts = path.substring(lounge + "/v1/services/LOUNGE/users/".length()).split("/");
            if (parts.length == 3 && parts[0].equals("by-userkey") && parts[2].equals("user-games")) {
                // No user key: refused with an error status, the code at the top of the body.
                if (parts[1].isEmpty()) return new JSONObject().put("error_code", -101).put("error_type", "INVALID_PARAMETER");
                return new JSONObject().put("service_user_id", "LOUNGE-" + parts[1]).put("userkey", parts[1])
                        .put("game_code", 0).put("point_user_type", "NORMAL").put("registration_date", 0);
            }
            if (parts.length == 2 && parts[1].equals("point")) {
                return new JSONObject().put("service_user_id", parts[0]).put("total_point", 0).put("pending_point", 0)
                        .put("expiration_point", new JSONObject().put("point", 0).put("expiration_date", 0));
            }
        }
        return null;
    }

    /** The limits offered in the currency of the user's country, the one chosen in it marked (none chosen: no limit). */
    private static JSONObject limits(String userkey) throws Exception {
        JSONObject chosen = sLimits.get(userkey);
        String country = AuthEndpoints.countryOf(userkey);
        // As the limit screen's region guide lists them: Korea, Japan, the euro area, the rest in USD.
        String currency = country.equals("KR") ? "KRW" : country.equals("JP") ? "JPY" : EURO.contains(country) ? "EUR" : "USD";
        double price = chosen != null && currency.equals(chosen.optString("currency_code")) ? chosen.optDouble("price") : -1;
        JSONArray items = new JSONArray();
        for (double limit : new double[] { -1, 100, 300, 500 }) {
            items.put(new JSONObject().put("label", limit < 0 ? "" : currency + " " + (int) limit)
                    .put("price", limit).put("selected", limit == price));
        }
        return new JSONObject().put("currency_code", currency).put("payment_limits", items);
    }

    private static JSONObject ok(JSONObject result) throws Exception {
        return new JSONObject().put("status", 1).put("result", result);
    }

    private static JSONObject error(int code, String type) throws Exception {
        return new JSONObject().put("status", 0).put("error", new JSONObject().put("errorCode", code).put("errorType", type));
    }
}
