package com.gaa.sdk.iap;

import org.json.JSONObject;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}): one purchase, as the store's JSON. */
public class PurchaseData {
    private final String mOriginalJson;
    private final JSONObject mParsedJson;

    public PurchaseData(String originalJson) {
        mOriginalJson = originalJson;
        JSONObject parsed;
        try {
            parsed = new JSONObject(originalJson);
        } catch (Exception e) {
            parsed = new JSONObject();
        }
        mParsedJson = parsed;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getPurchaseToken() {
        return mParsedJson.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "PurchaseData: " + mOriginalJson;
    }
}
