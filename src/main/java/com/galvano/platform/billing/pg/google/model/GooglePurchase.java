package com.galvano.platform.billing.pg.google.model;

import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.utils.ObjectUtils;
import com.galvano.platform.recommend.JoypleRecommendService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePurchase extends APurchase {

    private String mPackageName = "";
    private long mPurchaseTime = 0;

    public GooglePurchase(ARequestItem requestItem, String purchaseType, String marketCountryCode, String purchaseData) throws JSONException {
        mRequestItem = requestItem;
        mOriginalJson = purchaseData;

        JSONObject object = new JSONObject(mOriginalJson);

        String paymentKey = "";
        String userKey = "";
        // The payload follows the paymentKey#userKey#productId form built by GoogleRequestItem,
        // e.g. "p1#u1#gem" gives p1 and u1; an empty payload splits into one empty element, so
        // both keys stay empty and the fallbacks below apply.
        String[] tmpArr = object.optString("developerPayload").split("#");
        if (mRequestItem == null) {
            if (tmpArr.length > 1) {
                paymentKey = tmpArr[0];
                userKey = tmpArr[1];
            }

            if (TextUtils.isEmpty(paymentKey)) {
                paymentKey = object.optString("obfuscatedProfileId");
                if (!TextUtils.isEmpty(paymentKey)) {
                    mbNeedPaymentKeyInfo = true;
                }
            }

            if (TextUtils.isEmpty(userKey)) {
                userKey = object.optString("obfuscatedAccountId");
            }

            String productId = object.optString("productId");

            // The rebuilt request carries only the product id and a subscription flag, true when
            // purchaseType equals the SUBS product type.
            PurchaseRequest request = PurchaseRequest.builder()
                    .productId(productId)
                    .isSubscription(Objects.equals(purchaseType, BillingClient.ProductType.SUBS))
                    .build();

            mRequestItem = new GoogleRequestItem(userKey, marketCountryCode, request);
            mRequestItem.setPaymentKey(paymentKey);
        }

        mOrderId = object.optString("orderId");

        // A purchase without an order id gets one of the form paymentKey.userKey, e.g. p1.u1.
        if (ObjectUtils.isEmpty(mOrderId)) {
            mOrderId = mRequestItem.getPaymentKey() + "." + mRequestItem.getUserKey();
        }
        // A "token" field wins over "purchaseToken" when both are present.
        mToken = object.optString("token", object.optString("purchaseToken"));
        mPackageName = object.optString("packageName");
        mPurchaseTime = object.optLong("purchaseTime");
        // A purchase JSON without the acknowledged field is taken as already acknowledged.
        mbAcknowledged = object.optBoolean("acknowledged", true);

        // Registers the payment key with the quantity from the JSON, or 0 when that field is
        // absent.
        JoypleRecommendService.GetInstance().addBuyItemWithPaymentKey(mRequestItem.getPaymentKey(), object.optInt("quantity"));
    }

    /**
     * Wraps a request item without purchase JSON, so order id and token stay unset and purchase
     * time stays 0; receipt saving is off until setNeedSaveReceipt turns it on.
     */
    public GooglePurchase(ARequestItem requestItem) {
        mRequestItem = requestItem;
        mbNeedSaveReceipt = false;
    }

    public void setNeedSaveReceipt(boolean willSave) {
        mbNeedSaveReceipt = willSave;
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        if (mUserPurchaseData != null) {
            // optDouble yields NaN when product_price is missing, and NaN > 0 is false, so such
            // data falls through to the item-info lookup below.
            double productPrice = mUserPurchaseData.optDouble("product_price");
            if (productPrice > 0) {
                Map<String, Object> parameters = getSaveReceiptDefaultParams();
                parameters.put("product_price", productPrice);
                try {
                    mUserPurchaseData.put("purchase_time", mPurchaseTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parameters.put("user_purchase_data", mUserPurchaseData);

                callback.onResult(JoypleResult.GetSuccessResult(parameters));
                return;
            }
        }

        // Without usable stored data the price comes from item info, which is fetched once and
        // then cached on the request item.
        getPGItemInfo(pgItemInfo -> {
            if (!pgItemInfo.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(pgItemInfo.getErrorCode(), pgItemInfo.getErrorMessage()));
                return;
            }

            Map<String, Object> parameters = getSaveReceiptDefaultParams();
            // When no item info was found, the parameters carry no product_price.
            if (mRequestItem.getPGItemInfo() != null) {
                parameters.put("product_price", mRequestItem.getPGItemInfo().getPrice());
            }

            JSONObject userPurchaseData = mRequestItem.getUserPurchaseData();

            try {
                userPurchaseData.put("purchase_time", mPurchaseTime);
            } catch (JSONException ignored) {
            }

            parameters.put("user_purchase_data", userPurchaseData.toString());

            callback.onResult(JoypleResult.GetSuccessResult(parameters));
        });
    }

    /**
     * Answers from the cached item info when present; otherwise it queries inventory for the
     * single product id, caches the first item, and reports success with that item, or with null
     * when nothing came back.
     */
    private void getPGItemInfo(IJoypleResultCallback<AItemInfo> callback) {
        if (mRequestItem.getPGItemInfo() != null) {
            callback.onResult(JoypleResult.GetSuccessResult(mRequestItem.getPGItemInfo()));
            return;
        }

        List<String> productIds = new ArrayList<>();
        productIds.add(mRequestItem.getProductId());
        JoypleBillingService.GetInstance().queryInventory(mRequestItem.isSubscription(), productIds, result -> {
            List<AItemInfo> infoList = result.getContent();

            AItemInfo info = null;
            if (infoList != null && !infoList.isEmpty()) {
                info = infoList.get(0);
                mRequestItem.setPGItemInfo(info);
            }

            callback.onResult(JoypleResult.GetSuccessResult(info));
        });
    }
}
