package com.google.android.gms.ads;

/** Stand-in for an ad error (see MobileAds): a code and a message. */
public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "{ Code: " + mCode + ", Message: " + mMessage + " }";
    }
}
