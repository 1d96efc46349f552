/*
 * Hands a purchase off to the MyCard SDK payment activity, then turns that activity's result into
 * an APurchase or a failure for the callback saved when the purchase started. buyItem stores the
 * callback, request item and auth code in fields, and handleActivityResult reads them later. So
 * handleActivityResult must follow a buyItem call, and a second buyItem before the result arrives
 * replaces what the first one stored. Setup, item detail, inventory and history calls answer at
 * once with success and empty or null data. Sandbox mode is decided once, in the constructor.
 */
package com.galvano.platform.billing.pg.mycard;

import android.app.Activity;
import android.content.Intent;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.mycard.model.MyCardPurchase;
import com.galvano.platform.billing.pg.mycard.model.MyCardRequestItem;
import com.galvano.platform.billing.service.PaymentTokenReceiptIabService;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * Store service for MyCard. There is no catalog or inventory query; a purchase runs through the
 * MyCard SDK activity and its result comes back in handleActivityResult.
 */
public class MyCardIabService extends PaymentTokenReceiptIabService {
    private static final String TAG = JoypleUtil.GetClassTagName(MyCardIabService.class);

    /**
     * 마이카드 결제 요청 코드
     */
    private static final int REQUEST_CODE_MYCARD_PAYMENT = 9999;

    /**
     * 마이카드 인증 코드
     */
    private String mMyCardAuthCode;

    /**
     * 요청 아이템
     */
    private ARequestItem mRequestItem;

    /**
     * 마이카드 테스트 모드
     */
    private boolean mbIsSandBoxMode = false;

    /**
     * 구매 콜백
     */
    private IJoypleResultCallback<APurchase> mPurchaseCallback;

    /**
     * Sandbox mode is set only when the weburl entry contains dev-mycard. A missing key gives
     * optString's empty string, so the mode stays false.
     */
    public MyCardIabService(JSONObject pgPublicKeys) {
        JoypleLogger.d(TAG + "Start MyCard IAP Module");

        if (pgPublicKeys.optString("weburl").contains("dev-mycard")) {
            mbIsSandBoxMode = true;
        }

    }

    @Override
    public void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback) {
        // Reports success at once with no setup work; the SDK object is built per purchase in
        // buyItem instead.
        callback.onResult(JoypleResult.GetSuccessResult());
    }

    @Override
    public void stopIabService() {
    }

    /**
     * Always true, because there is no setup state to wait for.
     */
    public boolean isIabServiceInitialized() {
        return true;
    }

    @Override
    public void requestItemDetails(boolean isInSetup, List<String> productIds, final IJoypleResultCallback<List<AItemInfo>> callback) {
        // Succeeds with an empty list rather than null, so callers can iterate it and simply find
        // no item details.
        callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<AItemInfo>()));
    }

    @Override
    public ARequestItem createRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        return new MyCardRequestItem(userKey, purchaseRequest);
    }

    @Override
    public void requestPurchase(final IJoypleResultCallback<IabInventory> callback) {
        // Succeeds with a null inventory, so callers must not assume a non-null payload.
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    public void requestPurchaseHistory(IJoypleResultCallback<List<APurchase>> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    @Override
    protected void buyItem(Activity activity, ARequestItem item,
                        JSONObject requestParam, IJoypleResultCallback<APurchase> callback) {
        mPurchaseCallback = callback;
        mRequestItem = item;
        // When requestParam is null, mMyCardAuthCode keeps its earlier value (null on first use),
        // and that value is what goes to the SDK.
        if (requestParam != null) {
            mMyCardAuthCode = requestParam.optString("auth_code");
        }

        MyCardSDK myCardSdk= new MyCardSDK(activity);
        // Returns without calling the callback; the outcome arrives later through
        // handleActivityResult.
        myCardSdk.StartPayActivityForResult(mbIsSandBoxMode, mMyCardAuthCode);
    }

    public void buyItemWithExternalPayment(String externalAuthCode, String orderID, String token, final IJoypleResultCallback<APurchase> callback) {
        // Always fails with -699 and ignores all of its arguments.
        callback.onResult(JoypleResult.GetFailResult(-699, "Not Supported AP"));
    }

    public void consume(APurchase purchaseInfo, IJoypleResultCallback<Void> callback) {
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        JoypleLogger.d(TAG + "MY CARD --- handleActivityResult!!!");

        // Only request code 9999 is handled.
        if (REQUEST_CODE_MYCARD_PAYMENT != requestCode) {
            return;
        }

        try {
            if (Activity.RESULT_OK == resultCode) {
                String originalStr = data.getStringExtra(Config.PaySDK_Result);
                JSONObject jsonObj = new JSONObject(originalStr);
                JoypleLogger.d(TAG +"myCard originalStr : " + originalStr);

                // 결제 성공일 경우
                if ("1".equals(jsonObj.optString("returnCode")) && "3".equals(jsonObj.optString("payResult"))) {
                    // Reached only when returnCode is "1" and payResult is "3". Any other pair,
                    // for example "1" with "0", goes to the else branch and fails with code 6 and
                    // the SDK's returnMsg. The MyCardPurchase constructor parses the same string
                    // again, taking myCardTradeNO as the order id and the stored auth code as the
                    // token.
                    MyCardPurchase purchase = new MyCardPurchase(mRequestItem, mMyCardAuthCode, originalStr);
                    mPurchaseCallback.onResult(JoypleResult.GetSuccessResult(purchase));

                } else {
                    mPurchaseCallback.onResult(JoypleResult.GetFailResult(6, jsonObj.optString("returnMsg")));
                }

            } else if (Activity.RESULT_CANCELED == resultCode) { // 결제 취소일 경우
                // Result codes other than OK and CANCELED send no callback.
                mPurchaseCallback.onResult(JoypleResult.GetFailResult(1, "User Canceld"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Also catches a parse failure thrown by the MyCardPurchase constructor, so both cases
            // reach the caller as code 4.
            mPurchaseCallback.onResult(JoypleResult.GetFailResult(4, "Json parsing Error"));
        }

        // Logged on every path past the request-code check, including the result codes that send
        // no callback.
        JoypleLogger.d("mycardsdksample onActivityResult", "End" );
    }

}
