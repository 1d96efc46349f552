package com.galvano.platform.billing.pg.amazon.model;

import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A consumable bought on the Amazon Appstore. The server verifies a receipt with Amazon by its
 * receipt id and the Amazon user id, so the receipt id is the token and the user id the
 * transaction.
 */
public class AmazonPurchase extends APurchase {

    public AmazonPurchase(ARequestItem requestItem, String userId, String receiptJson) {
        mOriginalJson = receiptJson;
        try {
            mToken = new JSONObject(receiptJson).optString("receiptId");
        } catch (JSONException e) {
            mToken = "";
        }
        mTransaction = userId;
        setRequestItem(requestItem);
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(getSaveReceiptDefaultParams()));
    }
}
