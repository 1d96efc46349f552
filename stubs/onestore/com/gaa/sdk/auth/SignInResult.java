package com.gaa.sdk.auth;

/** Stand-in for OneStore's auth SDK (see {@link GaaSignInClient}): a sign-in's result code. */
public class SignInResult {
    private final int mCode;

    SignInResult(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
