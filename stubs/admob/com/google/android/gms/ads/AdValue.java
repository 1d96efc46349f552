package com.google.android.gms.ads;

/** Stand-in (see MobileAds): what an impression earned. */
public final class AdValue {
    private final int mPrecisionType;
    private final String mCurrencyCode;
    private final long mValueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        mPrecisionType = precisionType;
        mCurrencyCode = currencyCode;
        mValueMicros = valueMicros;
    }

    public int getPrecisionType() {
        return mPrecisionType;
    }

    public String getCurrencyCode() {
        return mCurrencyCode;
    }

    public long getValueMicros() {
        return mValueMicros;
    }
}
