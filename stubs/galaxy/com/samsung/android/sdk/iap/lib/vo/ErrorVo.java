// Stand-in for the Samsung In-App Purchase helper library (com.samsung.android.sdk.iap.lib), which no
// registry serves: a call's outcome, 0 for success.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int mErrorCode;
    private final String mErrorString;

    public ErrorVo(int errorCode, String errorString) {
        mErrorCode = errorCode;
        mErrorString = errorString;
    }

    public int getErrorCode() { return mErrorCode; }

    public String getErrorString() { return mErrorString; }
}
