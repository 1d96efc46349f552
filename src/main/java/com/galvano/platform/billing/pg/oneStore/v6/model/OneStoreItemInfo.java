/*
 * Wraps one product-details JSON object, parsed once in the constructor, and answers the generic
 * item interface from it. The id, title, price and currency are read from that object on each
 * call, and a missing key gives an empty string or zero. The symbol and display price build on the
 * currency and price getters, and fields the JSON does not carry return fixed values.
 */
package com.galvano.platform.billing.pg.oneStore.v6.model;

import com.galvano.platform.billing.model.AItemInfo;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreItemInfo extends AItemInfo {

    private final JSONObject mParsedJson;

    public OneStoreItemInfo(String jsonProductDetails) throws JSONException {
        // Input that is not a JSON object makes this throw JSONException, so no instance is built.
        mParsedJson = new JSONObject(jsonProductDetails);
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
        // The store reports prices in millionths of the currency unit
        long priceMicros = mParsedJson.optLong("priceAmountMicros");
        // For example, 1500000 micros gives 1.5.
        return priceMicros / 1000000.0;
    }

    @Override
    public String getCurrency() {
        return mParsedJson.optString("priceCurrencyCode");
    }

    @Override
    public String getCurrencySymbol() {
        // An empty or unrecognised code makes Currency.getInstance throw IllegalArgumentException.
        String symbol = Currency.getInstance(getCurrency()).getSymbol();
        // Show the Singapore dollar with its symbol instead of its code
        if (symbol.equals("SGD")) {
            symbol = "S$";
        }
        return symbol;
    }

    @Override
    public double getOriginalPrice() {
        // Without a separate original price, no discount is ever shown.
        return getPrice();
    }

    @Override
    public String getDisplayPrice() {
        // Plain double concatenation, so 1.5 with code SGD renders as "S$1.5" with no padding to
        // two decimals.
        return getCurrencySymbol() + getPrice();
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

    @Override
    public double getRewardPoints() {
        return 0;
    }

    @Override
    public double getRewardBonusPoints() {
        return 0;
    }
}
