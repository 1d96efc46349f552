package com.galvano.platform.common.internal.net.http;

/**
 * A failed HTTP call: the status (or the SDK's own negative code), its message and, when the
 * server answered, the response body.
 */
public class OkHttpException extends Exception {

    private final int mErrorCode;
    private final String mResponse;

    public OkHttpException(int errorCode, String message) {
        this(errorCode, message, null);
    }

    public OkHttpException(int errorCode, String message, String response) {
        super(message);
        mErrorCode = errorCode;
        mResponse = response;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getResponse() {
        return mResponse;
    }
}
