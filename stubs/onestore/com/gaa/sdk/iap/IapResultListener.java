package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface IapResultListener {
    void onResponse(IapResult iapResult);
}
