/*
 * Wraps one friend entry parsed from JSON, holding the friend's user key and exchange flag in
 * final fields alongside the source object, which getRawData returns as received.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class FriendsInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(FriendsInfo.class);

    private final String mUserKey;
    private final boolean mbExchange;

    private final JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralOwnerFriends {")
                                  .append("\nUserKey = ").append(mUserKey)
                                  .append("\nIsExchange = ").append(mbExchange)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getUserKey()
    {
        return mUserKey;
    }

    public boolean isExchange()
    {
        return mbExchange;
    }

    public FriendsInfo(JSONObject jsonObject)
    {
        // A missing userkey yields an empty string and a missing is_exchange yields false.
        // optBoolean also accepts the strings "true" and "false" in any letter case.
        mUserKey = jsonObject.optString("userkey");
        mbExchange = jsonObject.optBoolean("is_exchange");

        mRawData = jsonObject;
    }
}
