/*
 * Request item for Samsung purchases. It fixes the market to GALAXY and the money type to USD,
 * reports creation failure code 5 until product info is set, and packs the payment key, user key
 * and product id into the developer payload that GalaxyPurchase splits back.
 */
package com.galvano.platform.billing.pg.galaxy.model;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONObject;

public class GalaxyRequestItem extends ARequestItem {
    public GalaxyRequestItem(String uk, PurchaseRequest purchaseRequest) {
        super(uk, purchaseRequest);
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        if (null != mPGItemInfo) {
            return new InAppItemResult(0, "");
        } else {
            return new InAppItemResult(5, "in-app product information is empty.");
        }
    }

    // paymentKey#userKey#productId 형식으로 전달한다.
    @Override
    public String getPGDeveloperPayload() {
        // For example, payment key "pk1", user key "u9" and product "gem_100" give
        // "pk1#u9#gem_100". A '#' inside any part changes the split count, and GalaxyPurchase then
        // falls back to an empty request item.
        return getPaymentKey() + "#" + getUserKey() + "#" + getProductId();
    }

    @Override
    public Market getMarket() {
        return Market.GALAXY;
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }
}
