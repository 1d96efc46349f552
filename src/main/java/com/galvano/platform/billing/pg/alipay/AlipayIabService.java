/*
 * Connects the billing framework to the Alipay SDK. The constructor reads the app id, signing key,
 * callback URL and sandbox flag from the service JSON and decrypts the first two. startIabService
 * must run before buyItem, because it creates the main-looper Handler that buyItem's worker thread
 * posts to. buyItem builds a signed order string and runs PayTask.payV2 on a new thread. The
 * result, wrapped in a PayResult with the request and callback, returns to the handler, which
 * answers the callback with an AlipayPurchase on success or a failure carrying Alipay's status and
 * memo. Item, inventory and history queries answer with empty or null successes, and consume, stop
 * and activity results do nothing.
 */
package com.galvano.platform.billing.pg.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.billing.pg.alipay.model.AlipayOrderInfo;
import com.galvano.platform.billing.pg.alipay.model.AlipayPurchase;
import com.galvano.platform.billing.pg.alipay.model.AlipayRequestItem;
import com.galvano.platform.billing.service.PaymentTokenReceiptIabService;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.CryptoUtil;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayIabService extends PaymentTokenReceiptIabService {
    private static final String TAG = JoypleUtil.GetClassTagName(AlipayIabService.class);

    private final Activity mActivity;
    /**
     * Stays null until startIabService runs; isIabServiceInitialized reports initialization by
     * checking this field.
     */
    private Handler mHandler = null;
    private String mAppId;
    private String mPrivateKey;
    private final String mCallbackUrl;
    /**
     * Read from "service_status"; the value 1 switches the SDK to its sandbox environment when the
     * service starts.
     */
    private final int mInAppMode;


    public AlipayIabService(final Activity activity, JSONObject iabServiceInfo) {
        super();

        JoypleLogger.d(TAG + "Start Alipay IAP Module");

        mActivity = activity;
        mInAppMode = iabServiceInfo.optInt("service_status");
        mCallbackUrl = iabServiceInfo.optString("callbackurl");
        mAppId = iabServiceInfo.optString("appid");
        mPrivateKey = iabServiceInfo.optString("appsecret");

        // Both values are decrypted with the game's client secret. If decryption throws, the
        // exception is only logged, and any field not yet replaced keeps the raw JSON value.
        try {
            mAppId = CryptoUtil.deCrypt(mAppId, JoypleGameInfoManager.GetInstance().getClientSecret());
            mPrivateKey = CryptoUtil.deCrypt(mPrivateKey, JoypleGameInfoManager.GetInstance().getClientSecret());
        } catch (Exception e) {
            JoypleLogger.d(TAG + "exception: " + e);
        }

        JoypleLogger.d(TAG + "mAppId : " + mAppId);
        JoypleLogger.d(TAG + "mCallbackUrl : " + mCallbackUrl);
    }

    public boolean isIabServiceInitialized() {
        return (mHandler != null);
    }

    @Override
    public void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback) {
        if (mInAppMode == 1) {
            JoypleLogger.d(TAG + "Alipay SandBox Mode");

            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
        }

        // Bound to the main looper, so purchase callbacks run on the main thread rather than on
        // the payment worker thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                PayResult resultInfo = (PayResult) msg.obj;

                JoypleLogger.d(TAG + "resultInfo : " + resultInfo.toString());
                // A status other than 9000 is passed back as the failure code along with Alipay's
                // memo. If building the AlipayPurchase throws JSONException, the trace is printed
                // and the callback gets no result.
                if (resultInfo.isSuccess()) {
                    try {
                        AlipayPurchase purchase = new AlipayPurchase(resultInfo.getRequestItem(), resultInfo.getResult());
                        if (resultInfo.getPurchaseCallback() != null) {
                            resultInfo.getPurchaseCallback().onResult(JoypleResult.GetSuccessResult(purchase));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (resultInfo.getPurchaseCallback() != null)
                        resultInfo.getPurchaseCallback().onResult(JoypleResult.GetFailResult(resultInfo.getResultStatus(), resultInfo.getMemo()));
                }
            }
        };

        callback.onResult(JoypleResult.GetSuccessResult());
    }

    @Override
    public void stopIabService() {
    }

    @Override
    public ARequestItem createRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        return new AlipayRequestItem(userKey, purchaseRequest);
    }

    @Override
    public void requestItemDetails(boolean refresh, List<String> itemIdList, IJoypleResultCallback<List<AItemInfo>> callback) {
        // AliPay 의 경우 itemId 개념이 없어서 requestItemDetails() 가 의미가 없다
        callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<AItemInfo>()));
    }

    @Override
    public void requestPurchase(IJoypleResultCallback<IabInventory> callback) {
        // AliPay 의 경우 itemId 가 없기 때문에 조회 Return은 의미가 없다
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    public void requestPurchaseHistory(IJoypleResultCallback<List<APurchase>> callback) {
        // AliPay 의 경우 itemId 가 없기 때문에 조회 Return은 의미가 없다
        callback.onResult(JoypleResult.GetSuccessResult(null));
    }

    @Override
    protected void buyItem(Activity activity, ARequestItem itemRequest, JSONObject meta, IJoypleResultCallback<APurchase> callback) {
        // The request's payment key becomes the merchant trade number, the product name becomes
        // the subject, and no optional builder fields are set, so the timeout defaults to 90
        // minutes.
        AlipayOrderInfo alipayOrderInfo = new AlipayOrderInfo.Builder(
                mAppId, mCallbackUrl, itemRequest.getPaymentKey(), itemRequest.getProductName(), itemRequest.getProductPrice())
                .build();
        final String orderInfo = alipayOrderInfo.getOrderInfo(mPrivateKey);
        // getOrderInfo returns null only when the private key is empty, so this reports code 4000
        // without starting the SDK.
        if (TextUtils.isEmpty(orderInfo)) {
            callback.onResult(JoypleResult.GetFailResult(4000, "privateKey is null or empty"));
            return;
        }

        // payV2 blocks until the payment finishes, so it runs on its own thread. It uses the
        // activity given to the constructor, not the buyItem argument.
        Runnable payRunnable = () -> {
            PayTask payV2 = new PayTask(mActivity);
            Map<String, String> payResult = payV2.payV2(orderInfo, true);

            JoypleLogger.d(TAG + "version : " + payV2.getVersion());

            Message msg = new Message();
            // The request item and callback travel with the result, so the handler can answer the
            // caller that started this purchase.
            msg.obj = new PayResult(itemRequest, payResult, callback);
            mHandler.sendMessage(msg);
        };

        // AliPay 는 별도의 Thread 에서 호출한다
        new Thread(payRunnable).start();
    }

    /**
     * Always fails with code -699; Alipay purchases here go only through buyItem.
     */
    public void buyItemWithExternalPayment(String paymentKey, String name, String developerPayload, IJoypleResultCallback<APurchase> callback) {
        callback.onResult(JoypleResult.GetFailResult(-699, "Not Supported API"));
    }

    @Override
    public void consume(APurchase purchase) {
        // AliPay 의 경우 구매 후 consume 단계가 필요 없다
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
