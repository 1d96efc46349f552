/*
 * Defines the purchase pipeline shared by market-specific billing services, with overridable steps
 * that default to no-ops or immediate success. The final buyItem runs three asynchronous steps in
 * order: preparePaymentToken, the market's own buyItem, and requestSaveReceipt. Each step starts
 * from the previous step's callback, and the first failure goes straight to the caller, skipping
 * later steps. Subclasses supply createRequestItem, startIabService and the market buyItem, and
 * override other hooks as needed.
 */
package com.galvano.platform.billing.service;

import android.app.Activity;
import android.content.Intent;

import com.galvano.platform.billing.BillingConfig;
import com.galvano.platform.billing.JoypleIabAPI;
import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.billing.model.IabInventory;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.database.LanguageDataAdapter;
import com.galvano.platform.common.internal.JoypleDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class BaseIabService {

    public abstract ARequestItem createRequestItem(String userKey, PurchaseRequest purchaseRequest);

    public abstract void startIabService(Activity activity, BillingConfig billingConfig, IJoypleResultCallback<Void> callback);
    public void stopIabService() {}

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * The default reports success with an empty list, so a market without product lookup returns
     * no items.
     */
    public void requestItemDetails(boolean isSubs, List<String> productIdList, IJoypleResultCallback<List<AItemInfo>> callback) { callback.onResult(JoypleResult.GetSuccessResult(new ArrayList<>())); }

    /**
     * The default succeeds with a null inventory.
     */
    public void requestPurchase(IJoypleResultCallback<IabInventory> callback) { callback.onResult(JoypleResult.GetSuccessResult(null)); }

    protected void preparePaymentToken(Activity activity, ARequestItem requestItem, IJoypleResultCallback<JSONObject> callback) {
        // The default yields an empty JSONObject, so the market buyItem gets no payment token data
        // unless a subclass overrides this.
        callback.onResult(JoypleResult.GetSuccessResult(new JSONObject()));
    }

    protected abstract void buyItem(Activity activity, ARequestItem requestItem, JSONObject paymentTokenInfo, IJoypleResultCallback<APurchase> callback);
    protected void requestSaveReceipt(Activity activity, APurchase purchase, IJoypleResultCallback<String> callback) {
        // The default skips receipt saving and returns the purchase's payment key, or an empty
        // string for a null purchase.
        callback.onResult(JoypleResult.GetSuccessResult(purchase != null ? purchase.getPaymentKey() : ""));
    }

    protected void requestPaymentToken(Activity activity, ARequestItem requestItem, IJoypleResultCallback<JSONObject> callback) {
        // Asks the server for a payment token; subclasses can route preparePaymentToken here.
        JoypleIabAPI.requestPaymentIabToken(requestItem, (beforePaymentTokenResult) -> {
            if (!beforePaymentTokenResult.isSuccess()) {
                // For error -435 a localized dialog is shown, and the failure reaches the caller
                // only after the positive button is tapped, so the purchase flow waits on the
                // user.
                if (beforePaymentTokenResult.getErrorCode() == -435) {
                    LanguageDataAdapter langAdapter = LanguageDataAdapter.GetInstance();
                    new JoypleDialog.Builder(activity)
                            .setTitle(langAdapter.getLocalizeString("alert_duplication_account_head_label_title"))
                            .setMainContent(langAdapter.getLocalizeString("pay_limit_flex_exceeded_guide"))
                            .setPositiveButton(((dialog, which) -> callback.onResult(JoypleResult.GetFailResult(beforePaymentTokenResult))))
                            .create()
                            .show();
                    return;
                }

                callback.onResult(JoypleResult.GetFailResult(beforePaymentTokenResult));
                return;
            }

            // The successful content must be a JSONObject; any other type throws
            // ClassCastException.
            callback.onResult(JoypleResult.GetSuccessResult((JSONObject) beforePaymentTokenResult.getContent()));
        });
    }
    public final void buyItem(Activity activity, ARequestItem requestItem, IJoypleResultCallback<String> callback) {
        preparePaymentToken(activity, requestItem, (paymentTokenResult) -> {
            if (!paymentTokenResult.isSuccess()) {
                callback.onResult(JoypleResult.GetFailResult(paymentTokenResult));
                return;
            }

            // Calls the abstract four-argument overload with the token info from the previous
            // step.
            buyItem(activity, requestItem, paymentTokenResult.getContent(), (buyItemResult) -> {
                if (!buyItemResult.isSuccess()) {
                    callback.onResult(JoypleResult.GetFailResult(buyItemResult));
                    return;
                }

                // 영수증 저장 요청
                requestSaveReceipt(activity, buyItemResult.getContent(), (saveReceiptResult) -> {
                    if (!saveReceiptResult.isSuccess()) {
                        callback.onResult(JoypleResult.GetFailResult(saveReceiptResult));
                        return;
                    }

                    // On success the caller receives the payment key string produced by
                    // requestSaveReceipt.
                    callback.onResult(saveReceiptResult);
                });
            });
        });
    }

    public void requestMarketCountryCode(IJoypleResultCallback<String> callback) {
        callback.onResult(JoypleResult.GetSuccessResult(""));
    }

    public void consume(APurchase purchase) {
    }

    public void buyItemWithExternalPayment(Activity activity, String serverUrl, PurchaseRequest purchaseRequest, IJoypleResultCallback<APurchase> callback) {
        // A market that does not override this always fails with -699.
        callback.onResult(JoypleResult.GetFailResult(-699, "Not Supported AP"));
    }
}
