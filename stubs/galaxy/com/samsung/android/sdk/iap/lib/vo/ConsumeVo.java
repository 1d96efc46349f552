// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: a consumed purchase.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private final String mPurchaseId;

    public ConsumeVo(String purchaseId) { mPurchaseId = purchaseId; }

    public String getPurchaseId() { return mPurchaseId; }
}
