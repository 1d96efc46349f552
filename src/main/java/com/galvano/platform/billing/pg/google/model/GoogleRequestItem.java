/*
 * Request item for Play purchases: the market is GOOGLE, the money type is USD, and the product
 * price is reset to 0 by copying the request. The create result is code 0 only once item info is
 * set, and code 5 otherwise. The developer payload defaults to paymentKey#userKey#productId, which
 * the GooglePurchase constructor splits on #.
 */
package com.galvano.platform.billing.pg.google.model;

import android.text.TextUtils;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONObject;

public class GoogleRequestItem extends ARequestItem {

    private final String mMarketCountryCode;

    public GoogleRequestItem(String userKey, String marketCountryCode, PurchaseRequest request) {
        super(userKey, PurchaseRequest.builder(request).productPrice(0).build());
        mMarketCountryCode = marketCountryCode;
    }

    @Override
    public Market getMarket() {
        return Market.GOOGLE;
    }

    @Override
    public String getMarketCountryCode() {
        return mMarketCountryCode;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        InAppItemResult result;
        if (mPGItemInfo != null) {
            result = new InAppItemResult(0, "");
        } else {
            result = new InAppItemResult(5, "in-app product information is empty.");
        }
        return result;
    }

    @Override
    public String getPGDeveloperPayload() {
        if (!TextUtils.isEmpty(mPgDeveloperPayload)) {
            return mPgDeveloperPayload;
        }

        // An explicitly set payload takes priority; otherwise, e.g., keys p1 and u1 with product
        // gem give p1#u1#gem.
        return new StringBuilder(getPaymentKey()).append("#")
                .append(getUserKey()).append("#")
                .append(getProductId())
                .toString();
    }

    @Override
    public JSONObject toExtraJSON() {
        return null;
    }
}
