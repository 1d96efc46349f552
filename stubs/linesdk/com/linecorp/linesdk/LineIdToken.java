package com.linecorp.linesdk;

/** Stand-in for LINE SDK's ID token: the raw JWT and the nonce that the sign-in asked for. */
public final class LineIdToken {
    private final String mRawString;
    private final String mNonce;

    public LineIdToken(String rawString, String nonce) {
        mRawString = rawString;
        mNonce = nonce;
    }

    public String getRawString() {
        return mRawString;
    }

    public String getNonce() {
        return mNonce;
    }
}
