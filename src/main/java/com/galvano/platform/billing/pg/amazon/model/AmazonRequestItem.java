/*
 * Request item for Amazon purchases. It fixes the market to Amazon and the money type to USD,
 * sends an empty developer payload and no extra JSON, and reports creation success only once the
 * inherited product info has been set.
 */
package com.galvano.platform.billing.pg.amazon.model;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONObject;

public class AmazonRequestItem extends ARequestItem {
    public AmazonRequestItem(String uk, PurchaseRequest purchaseRequest) {
        super(uk, purchaseRequest);
    }

    @Override
    public Market getMarket() {
        return Market.AMAZON;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        if (null != mPGItemInfo) {
            // Code 0 with an empty message means success; a null mPGItemInfo gives -4003 instead.
            return new InAppItemResult(0, "");
        } else {
            return new InAppItemResult(-4003, "Amazon in-app product information is empty.");
        }
    }

    @Override
    public String getPGDeveloperPayload() {
        return "";
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }
}
