/*
 * Builds a purchase record from a Facebook payment JSON and produces the parameters for saving its
 * receipt. When no request item is supplied, one is reconstructed from the '#'-separated developer
 * payload and given item info that holds the payload's price. Receipt parameters are built
 * asynchronously: getPGItemInfo uses the request item's cached item info if present, otherwise it
 * queries the inventory for the product and caches the first result on the request item before the
 * callback runs.
 */
package com.galvano.platform.billing.pg.facebook.model;

import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.utils.DeviceUtilsManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookPurchase extends APurchase {

    private final String mPurchaseTime;

    public FacebookPurchase(ARequestItem requestItem, JSONObject root) {
        mRequestItem = requestItem;

        mOrderId = root.optString("paymentID");
        mToken = root.optString("purchaseToken");
        mTransaction = root.optString("signedRequest");
        // Kept as the raw string from the JSON and later copied unchanged into purchase_time of
        // the receipt data.
        mPurchaseTime = root.optString("purchaseTime");
        String devPayload = root.optString("developerPayload");
        String[] splitDevPayload = devPayload.split("#");

        // Without a caller-supplied request item, one is rebuilt from the payment JSON so later
        // steps that read mRequestItem still work; keys default to empty strings and price to 0
        // when the payload has no '#'.
        if (mRequestItem == null) {
            String productKey = root.optString("productID");
            String paymentKey = "";
            String userKey = "";
            String gameSerialKey = "";
            long price = 0;

            // Payload positions read here: 0 payment key, 1 user key, 2 game serial key, 3 price;
            // a non-numeric price leaves price at 0.
            if (splitDevPayload.length > 1) {
                paymentKey = splitDevPayload[0];
                userKey = splitDevPayload[1];
                gameSerialKey = splitDevPayload[2];
                try {
                    price = Long.parseLong(splitDevPayload[3]);
                } catch (NumberFormatException e) {
                    //Do Nothing
                }
            }

            mRequestItem = new FacebookRequestItem(userKey, productKey, devPayload);
            mRequestItem.setPaymentKey(paymentKey);
            try {
                JSONObject item = new JSONObject();
                item.put("", gameSerialKey);
                item.put("", price);
                FacebookItemInfo itemInfo = new FacebookItemInfo(item);
                // Setting item info here means getPGItemInfo later finds it cached and skips the
                // inventory query.
                mRequestItem.setPGItemInfo(itemInfo);
            } catch (JSONException e) {
                //Do Nothing
            }

        }
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        // A failure to obtain item info is passed on as a failure result, and no receipt
        // parameters are built.
        getPGItemInfo(result -> {
            if (!result.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(result));
                return;
            }
            Map<String, Object> params = getSaveReceiptDefaultParams();
            // A JSONException is only printed; the callback still receives success with whatever
            // parameters were filled before it.
            try {
                AItemInfo itemInfo = result.getContent();
                if (itemInfo != null) {
                    params.put("product_price", itemInfo.getPrice());
                }

                JSONObject userPurchaseData = new JSONObject();
                if (itemInfo != null) {
                    userPurchaseData.put("currency", itemInfo.getCurrency());
                    userPurchaseData.put("product_price", itemInfo.getPrice());
                }
                userPurchaseData.put("country", DeviceUtilsManager.GetInstance().getLocale());
                userPurchaseData.put("purchase_time", mPurchaseTime);
                // The purchase data is sent as a JSON string, not as a nested object.
                params.put("user_purchase_data", userPurchaseData.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onResult(JoypleResult.GetSuccessResult(params));
        });

    }

    /**
     * 요청 아이템에 저장된 상품 정보가 있는지 확인하고
     * 데이터가 없다면 서버인벤토리를 읽어와서 데이터를 생성한다.
     */
    private void getPGItemInfo(IJoypleResultCallback<AItemInfo> callback) {
        // Cached item info short-circuits the lookup, and the callback then runs synchronously on
        // the caller's thread.
        AItemInfo cachedProductInfo = mRequestItem.getPGItemInfo();
        // 저장된 데이터가 있다면 그대로 사용
        if (cachedProductInfo != null) {
            callback.onResult(JoypleResult.GetSuccessResult(mRequestItem.getPGItemInfo()));
        } else {
            JoypleBillingService.GetInstance().queryInventory(mRequestItem.isSubscription(), mRequestItem.getProductId(), result -> {
                if (!result.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(result));
                    return;
                }
                List<AItemInfo> iteminfo_list = result.getContent();

                // 아이템 정보가 없다면
                if (iteminfo_list.size() == 0) {
                    // An empty inventory result is reported as error -500 rather than as success
                    // with no item.
                    callback.onResult(JoypleResult.GetFailResult(-500, "Item Info Empty!!"));
                    return;
                }

                // Only the first returned item is used, and it is cached on the request item so
                // later calls skip the query.
                AItemInfo productInfo = iteminfo_list.get(0);
                mRequestItem.setPGItemInfo(productInfo);
                callback.onResult(JoypleResult.GetSuccessResult(productInfo));
            });
        }
    }
}
