package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public class ConsumeParams {
    PurchaseData purchaseData;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseData(PurchaseData purchaseData) {
            mParams.purchaseData = purchaseData;
            return this;
        }

        public ConsumeParams build() {
            return mParams;
        }
    }
}
