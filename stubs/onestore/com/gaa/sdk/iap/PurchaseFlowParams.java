package com.gaa.sdk.iap;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public class PurchaseFlowParams {
    String productId;
    String productName;
    String productType;
    String developerPayload;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseFlowParams mParams = new PurchaseFlowParams();

        public Builder setProductId(String productId) {
            mParams.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            mParams.productName = productName;
            return this;
        }

        public Builder setProductType(String productType) {
            mParams.productType = productType;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            mParams.developerPayload = developerPayload;
            return this;
        }

        public PurchaseFlowParams build() {
            return mParams;
        }
    }
}
