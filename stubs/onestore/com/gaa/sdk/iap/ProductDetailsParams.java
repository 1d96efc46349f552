package com.gaa.sdk.iap;

import java.util.List;

/** Stand-in for OneStore's IAP SDK (see {@link PurchaseClient}). */
public class ProductDetailsParams {
    List<String> productIdList;
    String productType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ProductDetailsParams mParams = new ProductDetailsParams();

        public Builder setProductIdList(List<String> productIdList) {
            mParams.productIdList = productIdList;
            return this;
        }

        public Builder setProductType(String productType) {
            mParams.productType = productType;
            return this;
        }

        public ProductDetailsParams build() {
            return mParams;
        }
    }
}
