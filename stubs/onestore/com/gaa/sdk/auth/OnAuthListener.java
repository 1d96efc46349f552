package com.gaa.sdk.auth;

/** Stand-in for OneStore's auth SDK (see {@link GaaSignInClient}). */
public interface OnAuthListener {
    void onResponse(SignInResult signInResult);
}
