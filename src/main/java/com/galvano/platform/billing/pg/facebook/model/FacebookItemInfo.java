/*
 * Wraps one Facebook product JSON object as item info, reading each field with optString so
 * missing keys give empty strings instead of errors. The numeric price is derived from the display
 * price string by stripping everything except digits and dots, and the original price returns that
 * same number.
 */
package com.galvano.platform.billing.pg.facebook.model;

import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;

import org.json.JSONObject;

public class FacebookItemInfo extends AItemInfo {

    private final JSONObject mParsedJson;

    public FacebookItemInfo(JSONObject parsedJson) {
        super();
        mParsedJson = parsedJson;
    }

    @Override
    public String getProductId() {
        return mParsedJson.optString("productID");
    }

    @Override
    public String getTitle() {
        return mParsedJson.optString("title");
    }

    @Override
    public String getDescription() {
        return mParsedJson.optString("description");
    }

    @Override
    public double getPrice() {
        double price = 0;
        try {
            // Example: a price of "$1,299.00" is stripped to "1299.00" and parsed as 1299.0; a
            // missing or empty price becomes "", which fails to parse and falls into the catch,
            // giving 0.
            price = Double.parseDouble(getPrice(mParsedJson.optString("price")));
        } catch (NumberFormatException e) {
            price = 0;
        }
        return price;
    }

    @Override
    public String getCurrency() {
        return mParsedJson.optString("priceCurrencyCode");
    }

    @Override
    public String getCurrencySymbol() {
        // The symbol is taken from the same display price text that getPrice parses, not from the
        // currency code field.
        return BillingUtils.GetCurrencySymbol(mParsedJson.optString("price"));
    }

    @Override
    public double getOriginalPrice() {
        return getPrice();
    }

    @Override
    public String getIconUrl() {
        return mParsedJson.optString("imageURI");
    }

    @Override
    public String getDisplayPrice() {
        return mParsedJson.optString("price");
    }

    private String getPrice(String price) {
        return price.replaceAll("[^0-9.]", "");
    }


    /**
     * 아이템 유형 값 반환
     */
    @Override
    public String getItemType() {
        return "inapp";
    }

}
