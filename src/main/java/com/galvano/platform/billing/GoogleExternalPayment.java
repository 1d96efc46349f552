/*
 * Holds one Google payment made outside the normal purchase flow, tagged as promotion or point,
 * with its product id, item type and raw purchase JSON, all fixed at construction. getInfoJson
 * builds a summary object from the type, product id and item type only, leaving the raw JSON out.
 */
package com.galvano.platform.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleExternalPayment {
    public enum PaymentType {
        GOOGLE_PROMOTION,
        GOOGLE_POINT;
    }

    private PaymentType mPaymentType;
    private String mProductId;
    private String mItemType;
    private String mOriginalJson;

    public GoogleExternalPayment(PaymentType paymentType, String productId, String itemType, String originalJson) {
        mPaymentType = paymentType;
        mProductId = productId;
        mItemType = itemType;
        mOriginalJson = originalJson;
    }

    public PaymentType getmPaymentType() {
        return mPaymentType;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    /**
     * Requires a non-null payment type, because name() is called on it; a JSONException is
     * swallowed and yields whatever keys were already put.
     */
    public JSONObject getInfoJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payment_type", mPaymentType.name());
            jsonObject.put("product_id", mProductId);
            jsonObject.put("item_type", mItemType);

        } catch (JSONException e) {}

        return jsonObject;
    }
}
