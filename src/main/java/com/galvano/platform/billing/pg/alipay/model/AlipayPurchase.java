package com.galvano.platform.billing.pg.alipay.model;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order paid through Alipay. The result is Alipay's signed answer to the app pay
 * (alipay_trade_app_pay_response, sign, sign_type): it goes to the server whole, for it to check
 * the signature, and Alipay's trade number is the transaction.
 */
public class AlipayPurchase extends APurchase {

    public AlipayPurchase(ARequestItem requestItem, String result) throws JSONException {
        mOriginalJson = result;
        JSONObject response = new JSONObject(result).getJSONObject("alipay_trade_app_pay_response");
        mToken = result;
        mTransaction = response.optString("trade_no");
        setRequestItem(requestItem);
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(getSaveReceiptDefaultParams()));
    }
}
