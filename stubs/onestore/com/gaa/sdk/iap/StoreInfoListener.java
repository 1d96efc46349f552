package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface StoreInfoListener {
    void onStoreInfoResponse(IapResult iapResult, String storeCode);
}
