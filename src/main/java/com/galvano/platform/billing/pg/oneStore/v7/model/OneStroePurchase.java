/*
 * Turns a completed store purchase into an APurchase and supplies the parameters needed to save
 * its receipt. The constructor parses the purchase JSON and, when no request item is supplied,
 * rebuilds one from the '#'-separated developer payload. getSaveReceiptParams first resolves
 * product info through getPGItemInfo. That method uses the request item's cached info, or queries
 * the inventory and caches the first result. The receipt parameters then combine price, locale,
 * time and token data.
 */
package com.galvano.platform.billing.pg.oneStore.v7.model;

import com.gaa.sdk.iap.PurchaseData;
import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.utils.DeviceUtilsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStroePurchase extends APurchase {
    private final String mMarketCode, mPackageName, mPurchaseToken;
    private final long mPurchaseTime;
    /**
     * Stays -1, and the field below stays null, unless the developer payload has at least five
     * '#'-separated fields.
     */
    private int mLoginType = -1;
    private String mKakaoId;

    public OneStroePurchase(ARequestItem requestItem, String marketCode, PurchaseData purchaseData) throws JSONException {
        super();

        mPurchaseToken = purchaseData.getPurchaseToken();
        mOriginalJson = purchaseData.getOriginalJson();
        mRequestItem = requestItem;

        JSONObject obj = new JSONObject(mOriginalJson);
        String devPayload = obj.optString("developerPayload");
        // An absent payload becomes an empty string, which splits into a single empty element, so
        // neither branch below reads from it.
        String[] devPayloads = devPayload.split("#");
        if (devPayloads.length > 4) {
            // The fourth field must be an integer; otherwise Integer.parseInt throws
            // NumberFormatException, which leaves this constructor.
            mLoginType = Integer.parseInt(devPayloads[3]);
            mKakaoId = devPayloads[4];
        }
        // With no request item, one is rebuilt from the payload; fewer than two fields leaves both
        // keys empty. For P1#U9#gem_100 the payment key is P1 and the user key is U9.
        if (mRequestItem == null) {
            String paymentKey = "";
            String userKey = "";

            if (devPayloads.length >= 2) {
                paymentKey = devPayloads[0];
                userKey = devPayloads[1];
            }

            String productId = obj.optString("productId");
            PurchaseRequest purchaseRequest = PurchaseRequest.builder()
                    .productId(productId)
                    .developerPayload(devPayload)
                    .build();

            mRequestItem = new OneStoreRequestItem(userKey, purchaseRequest);
            mRequestItem.setPaymentKey(paymentKey);
        }
        mOrderId = obj.optString("orderId");
        // The JSON purchase ID becomes the token, while the PurchaseData purchase token is kept
        // apart for the receipt data.
        mToken = obj.optString("purchaseId");
        mPackageName = obj.optString("packageName");
        mPurchaseTime = obj.optLong("purchaseTime");
        mMarketCode = marketCode;
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        getPGItemInfo(new IJoypleResultCallback<AItemInfo>() {
            @Override
            public void onResult(JoypleResult<AItemInfo> result) {
                // The map is always delivered as a success, even when the item info is null; price
                // and currency are then omitted. A JSONException is only printed, and the partly
                // filled map is still returned.
                Map<String, Object> returnMap = getSaveReceiptDefaultParams();

                try {
                    AItemInfo itemInfo = result.getContent();
                    if (itemInfo != null)
                        returnMap.put("product_price", itemInfo.getPrice());

                    JSONObject priceInfo = new JSONObject();
                    if (itemInfo != null) {
                        priceInfo.put("currency", itemInfo.getCurrency());
                        priceInfo.put("product_price", itemInfo.getPrice());
                    }
                    priceInfo.put("country", DeviceUtilsManager.GetInstance().getLocale());
                    priceInfo.put("purchase_time", mPurchaseTime);
                    priceInfo.put("package_name", mPackageName);

                    JSONObject purchaseData = new JSONObject();
                    purchaseData.put("purchase_token", mPurchaseToken);
                    purchaseData.put("store_market_type", mMarketCode);
                    purchaseData.put("market_version", BillingUtils.oneStoreApiVersion);
                    // Token data goes into the map as a JSON object, while the price data below is
                    // added as a serialized string.
                    returnMap.put("onestore_purchase_data", purchaseData);

                    returnMap.put("user_purchase_data", priceInfo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onResult(JoypleResult.GetSuccessResult(returnMap));
            }
        });
    }

    private void getPGItemInfo(IJoypleResultCallback<AItemInfo> callback) {
        // Cached item info on the request item skips the inventory query.
        AItemInfo pgItemInfo = mRequestItem.getPGItemInfo();
        if (pgItemInfo != null) {
            callback.onResult(JoypleResult.GetSuccessResult(mRequestItem.getPGItemInfo()));
            return;
        }

        List<String> productIdList = new ArrayList<>();
        productIdList.add(mRequestItem.getProductId());

        // Queries only this purchase's product ID. On success the first item is cached on the
        // request item so later calls return it directly; an empty list is reported as error -500.
        JoypleBillingService.GetInstance().queryInventory(mRequestItem.isSubscription(), productIdList, result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
                return;
            }

            List<AItemInfo> itemInfoList = result.getContent();
            if (itemInfoList.isEmpty()) {
                callback.onResult(JoypleResult.GetFailResult(-500, "Item Info Empty!!"));
                return;
            }

            AItemInfo itemInfo = itemInfoList.get(0);
            mRequestItem.setPGItemInfo(itemInfo);
            callback.onResult(JoypleResult.GetSuccessResult(itemInfo));
        });
    }
}
