package com.linecorp.linesdk;

/** Stand-in for LINE SDK's profile of the signed-in user. */
public final class LineProfile {
    private final String mUserId;

    public LineProfile(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
