package com.google.android.gms.ads;

/** Stand-in for the ad inspector's error (see MobileAds). */
public class AdInspectorError extends AdError {
    public static final int ERROR_CODE_FAILED_TO_LOAD = 1;
    public static final int ERROR_CODE_NOT_IN_TEST_MODE = 2;

    public AdInspectorError(int code, String message) {
        super(code, message);
    }
}
