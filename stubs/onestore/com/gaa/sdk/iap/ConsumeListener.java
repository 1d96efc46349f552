package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
