package com.gaa.sdk.auth;

import android.app.Activity;

/**
 * Stand-in for OneStore's auth SDK (com.gaa.sdk.auth, served by no registry here): the store
 * app's sign-in, which here is already signed in, so the flow answers success (code 0).
 */
public class GaaSignInClient {

    public static GaaSignInClient getClient(Activity activity) {
        return new GaaSignInClient();
    }

    public void launchSignInFlow(Activity activity, OnAuthListener listener) {
        listener.onResponse(new SignInResult(0));
    }
}
