/*
 * Builds the purchase request for a product on this market. It forces the request to be a
 * one-time, non-subscription item with price 0, and derives the developer payload that
 * OneStroePurchase later splits apart.
 */
package com.galvano.platform.billing.pg.oneStore.v7.model;

import android.text.TextUtils;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONObject;

public class OneStoreRequestItem extends ARequestItem {
    public OneStoreRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        super(userKey, PurchaseRequest.builder(purchaseRequest)
                .isSubscription(false)
                .productPrice(0)
                .build());
    }

    @Override
    public Market getMarket() {
        return Market.ONESTORE;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        // Creation succeeds only once store item info has been attached; otherwise error 1013 is
        // reported.
        if (mPGItemInfo != null) {
            return new InAppItemResult(0, "");
        }
        return new InAppItemResult(1013, "in-app product information is empty.");
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }

    @Override
    public String getPGDeveloperPayload() {
        if (!TextUtils.isEmpty(mPgDeveloperPayload)) {
            return mPgDeveloperPayload;
        }

        // Without an explicit payload the fallback is paymentKey#userKey#productId, e.g.
        // P1#U9#gem_100, whose first two fields OneStroePurchase reads back as the payment and
        // user keys.
        return new StringBuilder(getPaymentKey())
                .append("#")
                .append(getUserKey())
                .append("#")
                .append(getProductId())
                .toString();
    }
}
