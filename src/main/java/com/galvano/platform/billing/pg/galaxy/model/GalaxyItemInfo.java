/*
 * Read-only view of one Samsung ProductVo as platform item info. Each getter forwards to the
 * product; the currency code maps to the currency and the currency unit maps to the symbol. Item
 * type, reward points and promotion are fixed as "inapp", 0 and null.
 */
package com.galvano.platform.billing.pg.galaxy.model;

import com.galvano.platform.billing.model.AItemInfo;
import com.galvano.platform.billing.model.DiscountPromotionInfo;
import com.samsung.android.sdk.iap.lib.vo.ProductVo;

public class GalaxyItemInfo extends AItemInfo {
    /**
     * Set only by the constructor; a null product would make every getter throw
     * NullPointerException.
     */
    ProductVo mProduct;

    public GalaxyItemInfo(ProductVo itemInfo) {
        mProduct = itemInfo;
    }

    @Override
    public String getProductId() {
        return mProduct.getItemId();
    }

    @Override
    public String getTitle() {
        return mProduct.getItemName();
    }

    @Override
    public String getDescription() {
        return mProduct.getItemDesc();
    }

    @Override
    public double getPrice() {
        // The numeric price comes straight from the product, while the formatted text comes from
        // getItemPriceString in getDisplayPrice.
        return mProduct.getItemPrice();
    }

    @Override
    public String getCurrency() {
        return mProduct.getCurrencyCode();
    }

    @Override
    public String getCurrencySymbol() {
        return mProduct.getCurrencyUnit();
    }

    public double getOriginalPrice() {
        // No separate pre-discount price exists here, so it equals getPrice.
        return getPrice();
    }

    @Override
    public String getIconUrl() {
        return mProduct.getItemImageUrl();
    }

    @Override
    public String getDisplayPrice() {
        return mProduct.getItemPriceString();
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
