package com.google.android.gms.ads;

/** Stand-in for a load error (see MobileAds). */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
