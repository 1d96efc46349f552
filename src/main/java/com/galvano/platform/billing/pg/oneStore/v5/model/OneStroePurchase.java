/*
 * Builds a ONE store purchase from its raw JSON string and produces the parameters for saving its
 * receipt. The developer payload is split on '#': fields 3 and 4 carry the login type and Kakao
 * id, and fields 0 and 1 rebuild a request item when none was passed in. getSaveReceiptParams
 * obtains item info through getPGItemInfo, which uses the request item's cached info or queries
 * the inventory and caches the first result. It then fills in the price, the user purchase data
 * and the ONE store data.
 */
package com.galvano.platform.billing.pg.oneStore.v5.model;

import com.galvano.platform.billing.JoypleBillingService;
import com.galvano.platform.billing.internal.BillingUtils;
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

public class OneStroePurchase extends APurchase {

    private final String mPurchaseToken;
    private final String mMarketCode;
    private final long mPurchaseTime;
    private int mLoginType = -1;
    private String mKakaoId;
    private final String mPackageName;

    public OneStroePurchase(ARequestItem requestItem, String json) throws JSONException {
        // Token and market code are fixed at construction and are sent unchanged in
        // onestore_purchase_data.
        mPurchaseToken = "";
        mMarketCode = "";

        mRequestItem = requestItem;
        mOriginalJson = json;
        JSONObject root = new JSONObject(json);

        String devPayload = root.optString("developerPayload");
        String[] splitDevPayload = devPayload.split("#");
        // More than three fields matches the five-field Kakao form built by OneStoreRequestItem;
        // field 3 must be numeric or the constructor throws NumberFormatException.
        if (splitDevPayload.length > 3) {
            mLoginType = Integer.parseInt(splitDevPayload[3]);
            mKakaoId = splitDevPayload[4];
        }

        // The rebuilt request item takes payload fields 0 and 1 plus the JSON product id and keeps
        // the whole payload; no item info is set, so the receipt step will query the inventory.
        if (mRequestItem == null) {
            String paymentKey = splitDevPayload[0];
            String userKey = splitDevPayload[1];
            String productKey = root.optString("productId");

            mRequestItem = new OneStoreRequestItem(userKey, productKey, devPayload);
            mRequestItem.setPaymentKey(paymentKey);
        }

        mOrderId = root.optString("orderId");
        mToken = root.optString("purchaseId");
        mPackageName = root.optString("packageName");
        // optLong gives 0 when purchaseTime is missing, and the value is sent as a number rather
        // than a string.
        mPurchaseTime = root.optLong("purchaseTime");


    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        getPGItemInfo(new IJoypleResultCallback<AItemInfo>() {
            @Override
            public void onResult(JoypleResult<AItemInfo> result) {
                // A failed item lookup is not forwarded: the callback always gets a success
                // result, and the price fields are left out when the content is null.
                Map<String, Object> params = getSaveReceiptDefaultParams();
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
                    userPurchaseData.put("package_name", mPackageName);

                    JSONObject onestorePurchaseData = new JSONObject();
                    onestorePurchaseData.put("purchase_token", mPurchaseToken);
                    onestorePurchaseData.put("store_market_type", mMarketCode);
                    onestorePurchaseData.put("market_version", BillingUtils.oneStoreApiVersion);

                    // The ONE store data is stored as a nested JSONObject, while
                    // user_purchase_data is stored as its string form.
                    params.put("onestore_purchase_data", onestorePurchaseData);
                    params.put("user_purchase_data", userPurchaseData.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callback.onResult(JoypleResult.GetSuccessResult(params));
            }
        });
    }

    /**
     * 요청 아이템에 저장된 상품 정보가 있는지 확인하고
     * 데이터가 없다면 서버인벤토리를 읽어와서 데이터를 생성한다.
     */
    private void getPGItemInfo(IJoypleResultCallback<AItemInfo> callback) {
        AItemInfo cachedProductInfo = mRequestItem.getPGItemInfo();
        // 저장된 데이터가 있다면 그대로 사용
        if (cachedProductInfo != null) {
            // Cached item info answers synchronously and skips the inventory query.
            callback.onResult(JoypleResult.GetSuccessResult(mRequestItem.getPGItemInfo()));
            return;
        } else {
            JoypleBillingService.GetInstance().queryInventory(mRequestItem.isSubscription(), mRequestItem.getProductId(), new IJoypleResultCallback<List<AItemInfo>>() {
                @Override
                public void onResult(JoypleResult<List<AItemInfo>> result) {

                    if (!result.isSuccess()) {
                        // Query failures are forwarded with their own code and message.
                        callback.onResult(JoypleResult.GetFailResult(result.getErrorCode(), result.getErrorMessage()));
                        return;
                    }
                    List<AItemInfo> iteminfo_list = result.getContent();
                    // 아이템 정보가 없다면
                    if (iteminfo_list.size() == 0) {
                        // An empty inventory list is reported as error -500.
                        callback.onResult(JoypleResult.GetFailResult(-500, "Item Info Empty!!"));
                        return;
                    }
                    AItemInfo productInfo = iteminfo_list.get(0);
                    // The first item is cached on the request item so later calls reuse it without
                    // querying.
                    mRequestItem.setPGItemInfo(productInfo);
                    callback.onResult(JoypleResult.GetSuccessResult(productInfo));
                }
            });
        }
    }
}
