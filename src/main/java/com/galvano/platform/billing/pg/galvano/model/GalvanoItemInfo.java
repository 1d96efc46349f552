/*
 * Turns one product JSON object into item info. Every field is read once in the constructor into
 * final fields, and the overridden getters return those fields unchanged. Missing keys come back
 * from optString as empty strings, and numeric text that cannot be parsed becomes 0.
 */
package com.galvano.platform.billing.pg.galvano.model;

import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountPromotionInfo;

import org.json.JSONObject;

public class GalvanoItemInfo extends AItemInfo {

    private final String mProductId;
    private final String mTitle;
    private final String mDescription;

    private final String mCurrency;
    private final String mCurrencySymbol;

    private final double mPrice;
    private final double mRewardPoints;
    private final double mRewardBonusPoints;

    private final DiscountPromotionInfo mDiscountPromotionInfo;

    private final String mDisplayPrice;

    public GalvanoItemInfo(JSONObject itemJson) {

        mProductId = itemJson.optString("productId");
        mTitle = itemJson.optString("productName");
        mDescription = itemJson.optString("productDescription");

        mCurrency = itemJson.optString("currencyCode");
        mCurrencySymbol = itemJson.optString("currencySymbol");
        // Prices arrive as strings. A missing "productPrice" yields "", which fails parsing and
        // leaves 0, while "1.99" gives 1.99.
        mPrice = parseDouble(itemJson.optString("productPrice"));
        mRewardPoints = parseDouble(itemJson.optString("rewardPoints"));
        mRewardBonusPoints = parseDouble(itemJson.optString("rewardBonusPoints"));

        // Built before the display-price choice below, because that choice reads it.
        mDiscountPromotionInfo = new DiscountPromotionInfo(itemJson);

        // With currency info present, the raw "displayPrice" text is kept; otherwise the promotion
        // object's default is taken once and not recomputed later.
        if (mDiscountPromotionInfo.isExistCurrencyInfo()) {
            mDisplayPrice = itemJson.optString("displayPrice");
        } else {
            mDisplayPrice = mDiscountPromotionInfo.getDefaultDisplayPrice();
        }

    }

    /**
     * Returns 0 for any text Double.parseDouble rejects, so a malformed value looks the same as a
     * real zero.
     */
    private double parseDouble(String numberString) {
        try {
            return Double.parseDouble(numberString);
        } catch (NumberFormatException e) {
            // ignore
        }
        return 0;
    }

    @Override
    public String getProductId() {
        return mProductId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public String getItemType() {
        // Fixed for every item built here, whatever the JSON holds.
        return "inapp";
    }

    @Override
    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public String getCurrencySymbol() {
        return mCurrencySymbol;
    }

    @Override
    public double getPrice() {
        return mPrice;
    }

    @Override
    public double getRewardPoints() {
        return mRewardPoints;
    }

    @Override
    public double getRewardBonusPoints() {
        return mRewardBonusPoints;
    }

    @Override
    public DiscountPromotionInfo getDiscountPromotionInfo() {
        return mDiscountPromotionInfo;
    }

    @Override
    public String getDisplayPrice() {
        return mDisplayPrice;
    }

    @Override
    public String getIconUrl() {
        return "";
    }
}
