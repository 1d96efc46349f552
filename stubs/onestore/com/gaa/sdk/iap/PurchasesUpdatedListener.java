package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult iapResult, java.util.List<PurchaseData> purchases);
}
