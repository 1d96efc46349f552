package com.gaa.sdk.iap;

/**
 * Stand-in for OneStore's IAP SDK (com.gaa.sdk, served by no registry here): the result of one
 * store call. The store is played by {@link PurchaseClient}; see there.
 */
public class IapResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_UNAVAILABLE = 4;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final int RESULT_SERVICE_DISCONNECTED = 7;

    private final int mResponseCode;
    private final String mMessage;

    IapResult(int responseCode, String message) {
        mResponseCode = responseCode;
        mMessage = message;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponseCode == RESULT_OK;
    }
}
