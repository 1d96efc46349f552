/*
 * Builds a purchase record from either a fresh Samsung payment result or an owned-list entry. It
 * copies the ids, date, price and currency, and rebuilds the original request item from the
 * pass-through parameter. Both constructors split that parameter on '#' in the same way, and only
 * the payment-result path also sets the order id. getSaveReceiptParams adds these Samsung fields
 * to the base receipt parameters, and consume reads getPurchaseId.
 */
package com.galvano.platform.billing.pg.galaxy.model;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.model.APurchase;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.samsung.android.sdk.iap.lib.vo.OwnedProductVo;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.Map;

public class GalaxyPurchase extends APurchase {
    //Purchase 정보
    private final String mPurchaseId;
    private final String mPaymentId;
    private final String mPurchaseTime;
    /**
     * The price Samsung reports; it is sent as product_price with the receipt.
     */
    private final double mPrice;
    private final String mCurrencyCode;

    public GalaxyPurchase(PurchaseVo itemInfo) {
        super();

        // Only this constructor fills the inherited mOrderId; purchases built from owned-list
        // entries keep the base default.
        mOrderId = itemInfo.getOrderId();
        mPurchaseId = itemInfo.getPurchaseId();
        mPaymentId = itemInfo.getPaymentId();
        mPurchaseTime = itemInfo.getPurchaseDate();
        mPrice = itemInfo.getItemPrice();
        mCurrencyCode = itemInfo.getCurrencyCode();

        // Expects the paymentKey#userKey#productId format written by GalaxyRequestItem. For
        // example, "pk1#u9#gem_100" splits into 3 parts, but "pk1#u9#" gives 2, because split
        // drops trailing empty strings.
        String[] parsedPasshoughParam = itemInfo.getPassThroughParam().split("#");

        // Any part count other than three yields a request item with an empty user key, no product
        // id and no payment key.
        if(parsedPasshoughParam.length != 3)
            mRequestItem = new GalaxyRequestItem("", PurchaseRequest.builder().build());
        else {
            String paymentkey = parsedPasshoughParam[0];
            String uk = parsedPasshoughParam[1];
            String pid = parsedPasshoughParam[2];
            mRequestItem = new GalaxyRequestItem(uk, PurchaseRequest.builder().productId(pid).build());
            mRequestItem.setPaymentKey(paymentkey);
        }
    }

    public GalaxyPurchase(OwnedProductVo itemInfo) {
        super();

        mPurchaseId = itemInfo.getPurchaseId();
        mPaymentId = itemInfo.getPaymentId();
        mPurchaseTime = itemInfo.getPurchaseDate();
        mPrice = itemInfo.getItemPrice();
        mCurrencyCode = itemInfo.getCurrencyCode();

        // Same payload format and fallback as the payment-result constructor, so owned items
        // restore their request in the same way.
        String[] parsedPasshoughParam = itemInfo.getPassThroughParam().split("#");

        if(parsedPasshoughParam.length != 3)
            mRequestItem = new GalaxyRequestItem("", PurchaseRequest.builder().build());
        else {
            String paymentkey = parsedPasshoughParam[0];
            String uk = parsedPasshoughParam[1];
            String pid = parsedPasshoughParam[2];
            mRequestItem = new GalaxyRequestItem(uk, PurchaseRequest.builder().productId(pid).build());
            mRequestItem.setPaymentKey(paymentkey);
        }
    }

    @Override
    public void getSaveReceiptParams(IJoypleResultCallback<Map<String, Object>> callback) {
        // Starts from the base default receipt parameters and adds the Samsung-specific ones.
        Map<String, Object> params = this.getSaveReceiptDefaultParams();

        params.put("purchase_id", mPurchaseId);
        params.put("payment_id", mPaymentId);
        params.put("purchase_date", mPurchaseTime);
        params.put("product_price", mPrice);
        params.put("currency_code", mCurrencyCode);

        // The callback runs synchronously with success; nothing here can fail.
        callback.onResult(JoypleResult.GetSuccessResult(params));
    }

    /**
     * Read by GalaxyIabService.consume to identify the item to consume.
     */
    public String getPurchaseId() { return mPurchaseId; }
}
