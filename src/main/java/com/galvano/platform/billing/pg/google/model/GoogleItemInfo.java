/*
 * Exposes a Play Billing ProductDetails as an AItemInfo. Price, currency and formatted price are
 * read either from the first subscription offer's first pricing phase or from the one-time offer,
 * chosen by the flag given at construction. Icon, reward points and discount promotion return
 * fixed empty values.
 */
package com.galvano.platform.billing.pg.google.model;

import com.android.billingclient.api.ProductDetails;
import com.galvano.platform.billing.internal.BillingUtils;
import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountPromotionInfo;

import org.json.JSONException;

public class GoogleItemInfo extends AItemInfo {

    private final ProductDetails mProduct;
    /**
     * Set by the caller rather than read from the product type; it picks which offer every price
     * getter reads.
     */
    private final boolean mIsSubscription;

    public GoogleItemInfo(ProductDetails product, boolean isSubscription) throws JSONException {
        mProduct = product;
        mIsSubscription = isSubscription;
    }

    @Override
    public String getProductId() {
        return mProduct.getProductId();
    }

    @Override
    public String getItemType() {
        return mProduct.getProductType();
    }

    @Override
    public String getTitle() {
        return mProduct.getTitle();
    }

    @Override
    public String getDescription() {
        return mProduct.getDescription();
    }

    @Override
    public double getPrice() {
        long priceAmountMicros = 0;

        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                priceAmountMicros = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
            }
        } else {
            if (getOneTimeInfo() != null) {
                priceAmountMicros = getOneTimeInfo().getPriceAmountMicros();
            }
        }

        // Prices arrive in micros, so dividing by one million gives the amount, e.g. 1,990,000
        // micros becomes 1.99; with no matching offer the price is 0.
        return priceAmountMicros / (double)1E6;
    }

    @Override
    public String getCurrency() {
        String currency = "";

        // Stays an empty string when the chosen offer is absent.
        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                currency = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            }
        } else {
            if (getOneTimeInfo() != null) {
                currency = getOneTimeInfo().getPriceCurrencyCode();
            }
        }

        return currency;
    }

    @Override
    public String getCurrencySymbol() {
        String formattedPrice = "";

        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                formattedPrice = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            }
        } else {
            if (getOneTimeInfo() != null) {
                formattedPrice = getOneTimeInfo().getFormattedPrice();
            }
        }

        // The symbol is taken from the localized formatted price string, not from the currency
        // code.
        return BillingUtils.GetCurrencySymbol(formattedPrice);
    }

    @Override
    public String getDisplayPrice() {
        String formattedPrice = "";

        if (mIsSubscription) {
            if (getSubscriptionInfo() != null) {
                formattedPrice = getSubscriptionInfo().getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
            }
        } else {
            if (getOneTimeInfo() != null) {
                formattedPrice = getOneTimeInfo().getFormattedPrice();
            }
        }

        return formattedPrice;
    }

    @Override
    public DiscountPromotionInfo getDiscountPromotionInfo() {
        return null;
    }

    @Override
    public String getIconUrl() {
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

    /**
     * Only the first offer is used; a null or empty offer list gives null, which the price getters
     * treat as no price.
     */
    public ProductDetails.SubscriptionOfferDetails getSubscriptionInfo() {
        if (mProduct.getSubscriptionOfferDetails() != null && !mProduct.getSubscriptionOfferDetails().isEmpty()) {
            return mProduct.getSubscriptionOfferDetails().get(0);
        }

        return null;
    }

    /**
     * Null when the product details carry no one-time offer.
     */
    public ProductDetails.OneTimePurchaseOfferDetails getOneTimeInfo() {
        if (mProduct.getOneTimePurchaseOfferDetails() != null) {
            return mProduct.getOneTimePurchaseOfferDetails();
        }
        return null;
    }
}
