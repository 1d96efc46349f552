// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: one product of the store's catalog.
package com.samsung.android.sdk.iap.lib.vo;

public class ProductVo {
    private final String mItemId, mItemName, mItemDesc, mCurrencyCode, mCurrencyUnit;
    private final double mItemPrice;

    public ProductVo(String itemId, String itemName, String itemDesc, double itemPrice, String currencyCode, String currencyUnit) {
        mItemId = itemId;
        mItemName = itemName;
        mItemDesc = itemDesc;
        mItemPrice = itemPrice;
        mCurrencyCode = currencyCode;
        mCurrencyUnit = currencyUnit;
    }

    public String getItemId() { return mItemId; }
    public String getItemName() { return mItemName; }
    public String getItemDesc() { return mItemDesc; }
    public double getItemPrice() { return mItemPrice; }
    public String getCurrencyCode() { return mCurrencyCode; }
    public String getCurrencyUnit() { return mCurrencyUnit; }
    public String getItemImageUrl() { return ""; }
    /**
     * Built as the unit plus the raw double, so 1.0 with "$" reads "$1.0" rather than a
     * store-formatted price.
     */
    public String getItemPriceString() { return mCurrencyUnit + mItemPrice; }
}
