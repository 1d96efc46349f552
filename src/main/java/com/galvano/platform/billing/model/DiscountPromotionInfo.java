/*
 * Holds a product's price and promotion data as parsed from a server JSON object, and can
 * serialize it back. Numeric prices arrive as strings and are converted by parseDouble, with 0 for
 * anything unparsable. Missing flags read as false, and the nested promotion and discountInfo
 * objects become Promotion and DiscountInfo instances, or null when absent. All fields are final,
 * so an instance never changes after construction.
 */
package com.galvano.platform.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountPromotionInfo
{
    @Override
    public String toString()
    {
        // Nested objects are printed through their own toString, and an absent one is printed as
        // the word null.
        return "DiscountPromotionInfo {"
                + "\n    OriginalPrice = '" + this.mOriginalPrice + '\''
                + "\n    OriginalDisplayPrice = '" + this.mOriginalDisplayPrice + '\''
                + "\n    DefaultProductPrice = '" + this.mDefaultProductPrice + '\''
                + "\n    DefaultDisplayPrice = '" + this.mDefaultDisplayPrice + '\''
                + "\n    DefaultOriginalProductPrice = '" + this.mDefaultOriginalProductPrice + '\''
                + "\n    DefaultOriginalDisplayPrice = '" + this.mDefaultOriginalDisplayPrice + "'"
                + "\n    IsPromotionProduct = '" + this.mIsPromotionProduct + '\''
                + "\n    IsExistCurrencyInfo = '" + this.mIsExistCurrencyInfo + '\''
                + "\n    IsSaleOnPromotionDeactivated = '" + this.mIsSaleOnPromotionDeactivated + '\''
                + "\n    Promotion = " + (mPromotion != null ? mPromotion.toString() : "null")
                + "\n    DiscountInfo = " + (mDiscountInfo != null ? mDiscountInfo.toString() : "null")
                + "\n  }";
    }

    private final double mOriginalPrice;
    private final String mOriginalDisplayPrice;
    private final double mDefaultProductPrice;
    private final String mDefaultDisplayPrice;
    private final double mDefaultOriginalProductPrice;
    private final String mDefaultOriginalDisplayPrice;
    private final boolean mIsPromotionProduct;
    private final boolean mIsExistCurrencyInfo;
    private final boolean mIsSaleOnPromotionDeactivated;
    private final Promotion mPromotion;
    private final DiscountInfo mDiscountInfo;

    /**
     * Missing keys never throw: optString yields an empty string, which parseDouble turns into
     * 0.0, and optBoolean yields false. For example, JSON holding only "defaultProductPrice":"990"
     * gives 990.0 for that field, 0.0 for the other prices, and empty display strings.
     */
    public DiscountPromotionInfo(JSONObject json)
    {
        this.mOriginalPrice = parseDouble(json.optString("originalProductPrice"));
        this.mOriginalDisplayPrice = json.optString("originalDisplayPrice");
        this.mDefaultProductPrice = parseDouble(json.optString("defaultProductPrice"));
        this.mDefaultDisplayPrice = json.optString("defaultDisplayPrice");
        this.mDefaultOriginalProductPrice = parseDouble(json.optString("defaultOriginalProductPrice"));
        this.mDefaultOriginalDisplayPrice = json.optString("defaultOriginalDisplayPrice");
        this.mIsPromotionProduct = json.optBoolean("isPromotionProduct");
        this.mIsExistCurrencyInfo = json.optBoolean("existCurrencyInfo");
        this.mIsSaleOnPromotionDeactivated = json.optBoolean("isSaleOnPromotionDeactivated");

        // A key that is absent, or not a JSON object, gives null, so getPromotion and
        // getDiscountInfo may return null and callers must check.
        JSONObject jsonPromotion = json.optJSONObject("promotion");
        this.mPromotion = jsonPromotion != null ? new Promotion(jsonPromotion) : null;

        JSONObject jsonDiscontInfo = json.optJSONObject("discountInfo");
        this.mDiscountInfo = jsonDiscontInfo != null ? new DiscountInfo(jsonDiscontInfo) : null;
    }

    /**
     * Writes every field back under fixed keys and rebuilds the nested objects by parsing the
     * toString text of Promotion and DiscountInfo.
     */
    public JSONObject toJson()
    {
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("original_price",                    this.mOriginalPrice);
            jsonObject.put("originalDisplayPrice",              this.mOriginalDisplayPrice);
            jsonObject.put("defaultProductPrice",               this.mDefaultProductPrice);
            jsonObject.put("defaultDisplayPrice",               this.mDefaultDisplayPrice);
            jsonObject.put("defaultOriginalProductPrice",       this.mDefaultOriginalProductPrice);
            jsonObject.put("defaultOriginalDisplayPrice",       this.mDefaultOriginalDisplayPrice);
            jsonObject.put("isPromotionProduct",                this.mIsPromotionProduct);
            jsonObject.put("existCurrencyInfo",                 this.mIsExistCurrencyInfo);
            jsonObject.put("isSaleOnPromotionDeactivated",      this.mIsSaleOnPromotionDeactivated);

            // The nested toString output must be valid JSON text. Otherwise the JSONException is
            // swallowed and the object comes back with only the keys already put; since promotion
            // is handled first, a failure there also drops discountInfo.
            if (this.mPromotion != null)
            {
                jsonObject.put("promotion", new JSONObject(mPromotion.toString()));
            }

            if (this.mDiscountInfo != null)
            {
                jsonObject.put("discountInfo", new JSONObject(this.mDiscountInfo.toString()));
            }
        }
        catch (JSONException e)
        {

        }

        return jsonObject;
    }


    /**
     * Returns 0.0 on any NumberFormatException, including an empty string. For example, "1200.50"
     * gives 1200.5, while "" or "abc" give 0.0, so a zero result cannot tell a missing price from
     * a real zero.
     */
    private double parseDouble(String value)
    {
        double result = 0d;
        try
        {
            result = Double.parseDouble(value);
        }
        catch (NumberFormatException e) {}
        return result;
    }

    public String getDefaultDisplayPrice()
    {
        return mDefaultDisplayPrice;
    }

    public String getDefaultOriginalDisplayPrice()
    {
        return mDefaultOriginalDisplayPrice;
    }

    public double getDefaultOriginalProductPrice()
    {
        return mDefaultOriginalProductPrice;
    }

    public double getDefaultProductPrice()
    {
        return mDefaultProductPrice;
    }

    public DiscountInfo getDiscountInfo()
    {
        return mDiscountInfo;
    }


    public String getOriginalDisplayPrice()
    {
        return mOriginalDisplayPrice;
    }

    public double getOriginalPrice()
    {
        return mOriginalPrice;
    }

    public Promotion getPromotion()
    {
        return mPromotion;
    }

    public boolean isExistCurrencyInfo()
    {
        return mIsExistCurrencyInfo;
    }

    public boolean isPromotionProduct()
    {
        return mIsPromotionProduct;
    }

    public boolean isSaleOnPromotionDeactivated(){
        return mIsSaleOnPromotionDeactivated;
    }
}
