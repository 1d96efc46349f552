/*
 * Parses a ONE store product JSON string into item info with a fixed KRW currency and its symbol.
 * Only the product id, title and price come from the JSON, while description and icon are empty.
 */
package com.galvano.platform.billing.pg.oneStore.v5.model;

import com.galvano.platform.billing.model.AItemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreItemInfo extends AItemInfo {
    private final JSONObject mParsedJson;

    public OneStoreItemInfo(String json) throws JSONException {
        mParsedJson = new JSONObject(json);
    }

    @Override
    public String getProductId() {
        return mParsedJson.optString("productId");
    }

    @Override
    public String getTitle() {
        return mParsedJson.optString("title");
    }

    @Override
    public double getPrice() {
        // The price is read as a whole number, so any fractional part is dropped; a missing price
        // yields 0.
        return mParsedJson.optLong("price");
    }

    @Override
    public double getOriginalPrice() {
        return getPrice();
    }

    @Override
    public String getDisplayPrice() {
        // Example: price 1200 becomes the double 1200.0 here, so the display text is the symbol
        // followed by "1200.0".
        return getCurrencySymbol() + getPrice();
    }

    @Override
    public String getCurrency() {
        return "KRW";
    }

    @Override
    public String getCurrencySymbol() {
        return "\u20A9";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getItemType() {
        return "inapp";
    }
}
