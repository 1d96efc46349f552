package com.google.android.gms.ads;

/** Stand-in (see MobileAds): which mediation adapter answered. */
public final class ResponseInfo {
    /**
     * Unlike the SDK's ResponseInfo, this stub keeps only the adapter class name and gives no
     * response id.
     */
    private final String mMediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        mMediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }
}
