/*
 * Adapts a purchase request into a request item with a fixed market, money type and creation
 * result. The request is copied, but it is forced to be a non-subscription item with a zero
 * product price.
 */
package com.galvano.platform.billing.pg.galvano.model;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONObject;

public class GalvanoRequestItem extends ARequestItem {

    public GalvanoRequestItem(String userNo, PurchaseRequest purchaseRequest) {
        // The builder copies the caller's request first, so these two settings replace whatever
        // the caller had set.
        super(userNo, PurchaseRequest.builder(purchaseRequest)
                .isSubscription(false)
                .productPrice(0)
                .build());
    }

    @Override
    public Market getMarket() {
        return Market.PG_JOYPLE;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }

    @Override
    public String getPGDeveloperPayload() {
        return "";
    }

    @Override
    public InAppItemResult getCreateResult() {
        return new InAppItemResult(0, "");
    }
}
