/*
 * Describes a MyCard purchase request. It fixes the market to MYCARD and the currency to USD,
 * refuses creation when the product name is missing, and supplies a small extra JSON with an empty
 * developer payload.
 */
package com.galvano.platform.billing.pg.mycard.model;

import android.text.TextUtils;

import com.galvano.platform.billing.PurchaseRequest;
import com.galvano.platform.billing.eMoneyType;
import com.galvano.platform.billing.model.ARequestItem;
import com.galvano.platform.common.core.Market;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardRequestItem extends ARequestItem {
    public MyCardRequestItem(String userKey, PurchaseRequest purchaseRequest) {
        super(userKey, purchaseRequest);
    }

    @Override
    public Market getMarket() {
        return Market.MYCARD;
    }

    @Override
    public eMoneyType getMoneyType() {
        return eMoneyType.USD;
    }

    @Override
    public InAppItemResult getCreateResult() {
        if (TextUtils.isEmpty(getProductName())) {
            // A null or empty product name gives -3604. Result code 0 with an empty message means
            // the item may be created.
            return new InAppItemResult(-3604, "ItemName is null or empty.. MyCard required itemName");
        }

        return new InAppItemResult(0, "");
    }

    @Override
    public JSONObject toExtraJSON() throws JSONException {
        // Carries only id, price and name.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("product_id", getProductId());
        jsonObject.put("product_price", getProductPrice());
        jsonObject.put("product_name", getProductName());
        return jsonObject;
    }

    @Override
    public String getPGDeveloperPayload() {
        // Returns an empty string rather than null, so there is never a payload to send.
        return "";
    }
}
