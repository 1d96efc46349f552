/*
 * Holds the state of one completed purchase, which store-specific subclasses fill in (token,
 * transaction, original JSON, flags) and turn into receipt-save parameters through
 * getSaveReceiptParams, delivered by callback. setRequestItem links the purchase to the request it
 * answers and derives an order id when none is known; most getters delegate to that request and
 * return "" or false until it is set. getSaveReceiptDefaultParams supplies the common receipt
 * fields and requires the request item to be set first.
 */
package com.galvano.platform.billing.model;

import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.utils.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class APurchase {
    protected ARequestItem mRequestItem;
    /**
     * Defaults mark the purchase as acknowledged and needing a receipt save; subclasses overwrite
     * these flags.
     */
    protected boolean mbAcknowledged = true;
    protected boolean mbNeedPaymentKeyInfo = false;
    protected boolean mbNeedSaveReceipt = true;
    /**
     * String fields start as "" rather than null, so getters return "" until a subclass fills
     * them.
     */
    protected String mOrderId = "";
    protected String mToken = "";
    protected String mTransaction = "";
    protected String mOriginalJson = "";
    protected JSONObject mUserPurchaseData = null;

    public abstract void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback);

    public void setRequestItem(ARequestItem requestItem) {
        this.mRequestItem = requestItem;
        // An existing order id is kept unless it is empty or exactly ".", which is what the rule
        // below produces when both payment key and user key are empty, so a later call can replace
        // it.
        if (!ObjectUtils.isEmpty(this.mOrderId) && !this.mOrderId.equals(".")) {
            return;
        }
        // Derives "paymentKey.userKey"; for example "P100" and "U7" give "P100.U7".
        this.mOrderId = this.mRequestItem.getPaymentKey() + "." + this.mRequestItem.getUserKey();
    }

    public boolean isSubScription() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem != null) {
            return aRequestItem.isSubscription();
        }
        return false;
    }

    /**
     * Parses a new object on each call; the default "" and any non-object text throw
     * JSONException.
     */
    public JSONObject getOriginalJson() throws JSONException {
        return new JSONObject(this.mOriginalJson);
    }

    public String getProductId() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem != null) {
            return aRequestItem.getProductId();
        }
        return "";
    }

    public String getItemType() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem != null) {
            return aRequestItem.getItemType();
        }
        return "";
    }

    public String getPaymentKey() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem != null) {
            return aRequestItem.getPaymentKey();
        }
        return "";
    }

    public String getPackageKind() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem != null) {
            return aRequestItem.getPackageKind();
        }
        return "";
    }

    public boolean isNeedPaymentKeyInfo() {
        return this.mbNeedPaymentKeyInfo;
    }

    public boolean isNeedSaveReceipt() {
        return this.mbNeedSaveReceipt;
    }

    public String getOrderId() {
        return this.mOrderId;
    }

    /**
     * Reads the nested JSON text under "user_purchase_data"; if it is missing or unparseable the
     * stack trace is printed and mUserPurchaseData keeps its previous value.
     */
    public void setUserPurchaseData(JSONObject requestPurchaseParam) {
        if (requestPurchaseParam == null) {
            return;
        }
        String requestPurchaseData = requestPurchaseParam.optString("user_purchase_data");
        try {
            this.mUserPurchaseData = new JSONObject(requestPurchaseData);
        } catch (JSONException _e) {
            _e.printStackTrace();
        }
    }

    /**
     * Builds a new map on each call; the purchase token is sent as "receipt", and all
     * request-based fields come from mRequestItem, which must be non-null here.
     */
    protected Map<String, Object> getSaveReceiptDefaultParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("client_secret", JoypleGameInfoManager.GetInstance().getClientSecret());
        params.put("market_code", this.mRequestItem.getMarket().getMarketCode(true));
        params.put("userkey", this.mRequestItem.getUserKey());
        params.put("product_id", this.mRequestItem.getProductId());
        params.put("payment_key", this.mRequestItem.getPaymentKey());
        params.put("money_type", this.mRequestItem.getMoneyType().getValue());
        params.put("order_id", this.mOrderId);
        params.put("receipt", this.mToken);
        params.put("transaction", this.mTransaction);
        params.put("is_subscription", isSubScription());
        return params;
    }

    public String getToken() {
        return this.mToken;
    }

    public boolean isAcknowledged() {
        return this.mbAcknowledged;
    }

    @Override
    public String toString() {
        return "APurchase{mRequestItem=" + this.mRequestItem + ", mOriginalJson='" + this.mOriginalJson + "', mOrderId='" + this.mOrderId + "', mToken='" + this.mToken + "', mTransaction='" + this.mTransaction + "', mbNeedPaymentKeyInfo=" + this.mbNeedPaymentKeyInfo + ", mbAcknowledged=" + this.mbAcknowledged + ", mUserPurchaseData=" + this.mUserPurchaseData + '}';
    }

    public String getOriginalJsonStr() {
        return this.mOriginalJson;
    }

    public String getUserKey() {
        ARequestItem aRequestItem = this.mRequestItem;
        if (aRequestItem == null) {
            return "";
        }
        return aRequestItem.getUserKey();
    }
}
