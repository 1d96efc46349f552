package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Stand-in for LINE SDK's sign-in parameters: the scopes asked for and a nonce for the ID token. */
public final class LineAuthenticationParams {
    private final List<Scope> mScopes;
    private final String mNonce;

    private LineAuthenticationParams(Builder builder) {
        mScopes = builder.mScopes;
        mNonce = builder.mNonce != null ? builder.mNonce : UUID.randomUUID().toString();
    }

    public List<Scope> getScopes() {
        return mScopes;
    }

    public String getNonce() {
        return mNonce;
    }

    public static final class Builder {
        private List<Scope> mScopes = new ArrayList<>();
        private String mNonce;

        public Builder scopes(List<Scope> scopes) {
            mScopes = scopes;
            return this;
        }

        public Builder nonce(String nonce) {
            mNonce = nonce;
            return this;
        }

        public LineAuthenticationParams build() {
            return new LineAuthenticationParams(this);
        }
    }
}
