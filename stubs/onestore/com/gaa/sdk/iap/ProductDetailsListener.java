package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, java.util.List<ProductDetail> productDetails);
}
