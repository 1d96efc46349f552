/*
 * Wraps one Amazon product JSON string as item info. The constructor parses the string once, and
 * each getter reads one key with optString, so a missing key gives an empty string instead of an
 * exception. The numeric price is taken from the same display price text after filtering it.
 * Currency code, item type, rewards and promotion are fixed values.
 */
package com.galvano.platform.billing.pg.amazon.model;

import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountPromotionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonItemInfo extends AItemInfo {
    private final JSONObject mParsedJson;
    private final String mOriginalJson;

    public AmazonItemInfo(String sJsonString) throws JSONException {
        super();
        mOriginalJson = sJsonString;
        // Throws JSONException when the text is not a JSON object, so no item is built from
        // unparseable data.
        mParsedJson = new JSONObject(sJsonString);
    }

    @Override
    public String getProductId() {
        return mParsedJson.optString("sku");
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
        try {
            // Only the filtered text reaches parseDouble, so any letters left in it make the parse
            // fail and the result becomes 0.
            return Double.parseDouble(getPrice(mParsedJson.optString("price")));
        } catch (NumberFormatException e) {
            // The float literal widens to the double 0.0.
            return 0.0f;
        }
    }

    @Override
    public String getCurrencySymbol() {
        return BillingUtils.GetCurrencySymbol(mParsedJson.optString("price"));
    }

    public double getOriginalPrice() {
        return getPrice();
    }

    @Override
    public String getIconUrl() {
        return mParsedJson.optString("smallIconUrl");
    }

    @Override
    public String getDisplayPrice() {
        return mParsedJson.optString("price");
    }

    private String getPrice(String sPrice) {
        // Removes every character outside the allowed set. For example, "$1,299.00" loses "$" and
        // "," and becomes "1299.00", but letters and whitespace are kept, so "USD 1.99" stays as
        // it is and will not parse.
        return sPrice.replaceAll("[^가-힣xfe0-9a-zA-Z\\s.]", "");
    }

    @Override
    public String getCurrency() {
        return "";
    }

    @Override
    public String getItemType() {
        return "inapp";
    }

    @Override
    public double getRewardBonusPoints() {
        return 0;
    }

    @Override
    public double getRewardPoints() {
        return 0;
    }

    @Override
    public DiscountPromotionInfo getDiscountPromotionInfo() {
        return null;
    }
}
