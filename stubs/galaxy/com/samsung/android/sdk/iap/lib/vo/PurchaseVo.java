// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: a paid item. This stand-in takes no payment, so it never makes one.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
    private PurchaseVo() {}

    public String getOrderId() { return ""; }
    public String getPurchaseId() { return ""; }
    public String getPaymentId() { return ""; }
    public String getPurchaseDate() { return ""; }
    public double getItemPrice() { return 0; }
    public String getCurrencyCode() { return ""; }
    public String getPassThroughParam() { return ""; }
}
