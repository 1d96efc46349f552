package com.galvano.platform.billing.pg.amazon.model;

/**
 * The Amazon Appstore user that the last response named, with the marketplace of their account.
 */
public class AmazonUserData {
    private final String mUserId;
    private final String mMarketplace;

    public AmazonUserData(String userId, String marketplace) {
        mUserId = userId;
        mMarketplace = marketplace;
    }

    public String getUserID() {
        return mUserId;
    }
}
