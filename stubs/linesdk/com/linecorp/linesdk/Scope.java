package com.linecorp.linesdk;

/** Stand-in for LINE SDK's Scope (the LINE SDK is served by no registry here): a permission's code. */
public final class Scope {
    public static final Scope PROFILE = new Scope("profile");
    public static final Scope OPENID_CONNECT = new Scope("openid");
    public static final Scope OC_EMAIL = new Scope("email");

    private final String mCode;

    private Scope(String code) {
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
