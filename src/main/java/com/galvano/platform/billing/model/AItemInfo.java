/*
 * Defines the product data that each store-specific item class must supply through abstract
 * getters, and turns it into a JSON object and a readable dump from those getters alone.
 * getItemInfo writes a fixed set of keys and adds the discount object only when one exists.
 */
package com.galvano.platform.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AItemInfo {
    public abstract String getCurrency();

    public abstract String getCurrencySymbol();

    public abstract String getDescription();

    public abstract DiscountPromotionInfo getDiscountPromotionInfo();

    public abstract String getDisplayPrice();

    public abstract String getIconUrl();

    public abstract String getItemType();

    public abstract double getPrice();

    public abstract String getProductId();

    public abstract double getRewardBonusPoints();

    public abstract double getRewardPoints();

    public abstract String getTitle();

    /**
     * org.json drops a key whose value is null, so a getter returning null leaves its key out; a
     * NaN or infinite price or point value makes put throw, and the swallowed exception returns
     * only the keys already written, e.g. title, description and product_id when getPrice is NaN.
     */
    public JSONObject getItemInfo() {
        JSONObject jsonItemInfo = new JSONObject();
        try {
            jsonItemInfo.put("title", getTitle());
            jsonItemInfo.put("description", getDescription());
            jsonItemInfo.put("product_id", getProductId());
            jsonItemInfo.put("price", getPrice());
            jsonItemInfo.put("currency_symbol", getCurrencySymbol());
            jsonItemInfo.put("currency", getCurrency());
            jsonItemInfo.put("product_icon_url", getIconUrl());
            jsonItemInfo.put("display_price", getDisplayPrice());
            jsonItemInfo.put("rewardPoints", getRewardPoints());
            jsonItemInfo.put("rewardBonusPoints", getRewardBonusPoints());
            DiscountPromotionInfo discountPromotionInfo = getDiscountPromotionInfo();
            if (discountPromotionInfo != null) {
                // The discount entry is the nested object built by DiscountPromotionInfo.toJson,
                // not a string.
                jsonItemInfo.put("discount_promotion_info", discountPromotionInfo.toJson());
            }
        } catch (JSONException e) {
        }
        return jsonItemInfo;
    }

    @Override
    public String toString() {
        return "AItemInfo {\n  ProductId = '" + getProductId() + "'\n  ItemType = '" + getItemType() + "'\n  Title = '" + getTitle() + "'\n  Description = '" + getDescription() + "'\n  Price = '" + getPrice() + "'\n  Currency = '" + getCurrency() + "'\n  CurrencySymbol = '" + getCurrencySymbol() + "'\n  IconUrl = '" + getIconUrl() + "'\n  DisplayPrice = '" + getDisplayPrice() + "'\n  RewardPoints = '" + getRewardPoints() + "'\n  RewardBonusPoints = '" + getRewardBonusPoints() + "'\n  DiscountPromotionInfo = " + (getDiscountPromotionInfo() != null ? getDiscountPromotionInfo().toString() : "null") + "\n}";
    }
}
