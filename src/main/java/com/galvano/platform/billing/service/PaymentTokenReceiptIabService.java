/*
 * Makes the purchase flow fetch a payment token from the server before buying, through
 * requestPaymentToken, and inherits receipt saving from ReceiptIabService.
 */
package com.galvano.platform.billing.service;

import android.app.Activity;

import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.IJoypleResultCallback;

import org.json.JSONObject;

public abstract class PaymentTokenReceiptIabService extends ReceiptIabService {
    @Override
    protected void preparePaymentToken(Activity activity, ARequestItem requestItem, IJoypleResultCallback<JSONObject> callback) {
        requestPaymentToken(activity, requestItem, callback);
    }
}
