package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface QueryPurchasesListener {
    void onPurchasesResponse(IapResult iapResult, java.util.List<PurchaseData> purchases);
}
