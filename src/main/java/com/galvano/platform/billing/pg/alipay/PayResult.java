/*
 * Holds one payV2 result map, split into its numeric status, memo and result string. It also keeps
 * the request item and purchase callback of the call that made it, so the main-thread handler can
 * build the purchase and answer the right caller.
 */
package com.galvano.platform.billing.pg.alipay;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;

import java.util.Map;

public class PayResult {
    private int mResultStatus;
    private String mMemo;
    private String mResult;
    private ARequestItem mRequestItem;
    private IJoypleResultCallback<APurchase> mPurchaseCallback;

    public PayResult(ARequestItem requestItem, Map<String, String> rawResult, IJoypleResultCallback<APurchase> callback) {
        // For a null map, every field keeps its default: status 0 and a null callback. isSuccess
        // then returns false, and the handler's null checks skip notifying anyone.
        if (rawResult == null) {
            return;
        }

        mPurchaseCallback = callback;
        mRequestItem = requestItem;
        // Integer.valueOf throws NumberFormatException if "resultStatus" is absent or not numeric.
        mResultStatus = Integer.valueOf(rawResult.get("resultStatus"));
        mResult = rawResult.get("result");
        mMemo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + mResultStatus + "};memo={" + mMemo + "};result={" + mResult + " }";
    }

    /**
     * 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
     */
    public boolean isSuccess() {
        return mResultStatus == 9000;
    }

    public int getResultStatus() {
        return mResultStatus;
    }

    public String getMemo() {
        return mMemo;
    }

    public String getResult() {
        return mResult;
    }

    public ARequestItem getRequestItem() {
        return mRequestItem;
    }

    public IJoypleResultCallback<APurchase> getPurchaseCallback() {
        return mPurchaseCallback;
    }
}
