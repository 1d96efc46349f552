/*
 * Wraps one store product record, given as a JSON string, as an AItemInfo for the billing layer.
 * Each field is read on demand with opt getters, so a missing key yields an empty string or zero
 * instead of an error. getDisplayPrice builds its text from getCurrencySymbol, getPrice and
 * getCurrency.
 */
package com.galvano.platform.billing.pg.oneStore.v7.model;

import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountPromotionInfo;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class OneStoreItemInfo extends AItemInfo {
    private final JSONObject mParsedJson;

    /**
     * Throws JSONException if productInfo is not a JSON object; nothing else is checked here.
     */
    public OneStoreItemInfo(String productInfo) throws JSONException {
        mParsedJson = new JSONObject(productInfo);
    }

    @Override
    public String getItemType() {
        return "inapp";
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
        long microPrice = mParsedJson.optLong("priceAmountMicros");
        // Amounts arrive in millionths of a unit, so 1500000 micros gives 1.5; a missing field
        // gives 0.
        double price = microPrice / 1_000_000.0;
        return price;
    }

    @Override
    public String getCurrency() {
        return mParsedJson.optString("priceCurrencyCode");
    }

    @Override
    public String getCurrencySymbol() {
        // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
        // currency, so the currency code field must be present and valid.
        String currencySymbol = Currency.getInstance(getCurrency()).getSymbol();
        if (currencySymbol.equals("SGD")) {
            currencySymbol = "S$";
        }
        return currencySymbol;
    }

    @Override
    public String getDisplayPrice() {
        return getCurrencySymbol() + JoypleUtil.formatPrice(getPrice(), getCurrency());
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public double getRewardPoints() {
        return 0;
    }

    @Override
    public double getRewardBonusPoints() {
        return 0;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public DiscountPromotionInfo getDiscountPromotionInfo() {
        return null;
    }
}
