package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;

/** Stand-in for LINE SDK's sign-in result. */
public final class LineLoginResult {
    private final LineApiResponseCode mResponseCode;
    private final LineProfile mLineProfile;
    private final LineIdToken mLineIdToken;
    private final LineApiError mErrorData;

    LineLoginResult(LineApiResponseCode code, LineProfile profile, LineIdToken idToken, LineApiError errorData) {
        mResponseCode = code;
        mLineProfile = profile;
        mLineIdToken = idToken;
        mErrorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return mResponseCode;
    }

    public LineProfile getLineProfile() {
        return mLineProfile;
    }

    public LineIdToken getLineIdToken() {
        return mLineIdToken;
    }

    public LineApiError getErrorData() {
        return mErrorData;
    }
}
