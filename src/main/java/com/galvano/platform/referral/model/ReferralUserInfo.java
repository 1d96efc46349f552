/*
 * Parses the result of checking a user for referral: a validity flag, the user key and type, an
 * exchange flag and whether the cell phone is verified. All values are read once in the
 * constructor into final fields and returned by the getters. The source object stays available as
 * raw data.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class ReferralUserInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(ReferralUserInfo.class);

    private final boolean mbValid;
    private final String mUserKey;
    private final String mType;
    private final boolean mbExchange;
    private final boolean mbCellPhoneVerified;

    private final JSONObject mRawData;


    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralValidateUserInfo {")
                                .append("\nIsValid = ").append(mbValid)
                                .append("\nIsExchange = ").append(mbExchange)
                                .append("\nType = ").append(mType)
                                .append("\nIsUserKey = ").append(mUserKey)
                                .append("\nIsCellPhoneVerified = ").append(mbCellPhoneVerified)
                                .append("\nRawData = ").append(mRawData)
                                .append("\n}")
                                .toString();
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getType()
    {
        return mType;
    }

    public String getUserKey()
    {
        return mUserKey;
    }

    public boolean isCellPhoneVerified()
    {
        return mbCellPhoneVerified;
    }

    public boolean isExcahnge()
    {
        return mbExchange;
    }

    public boolean isValid()
    {
        return mbValid;
    }

    public ReferralUserInfo(JSONObject jsonObject)
    {
        // Every boolean here defaults to false when its key is missing, so an absent is_valid
        // reads the same as an explicit false.
        mbValid = jsonObject.optBoolean("is_valid");
        mUserKey = jsonObject.optString("userkey");
        mType = jsonObject.optString("type");
        mbExchange = jsonObject.optBoolean("is_exchange");
        // Key lookup is case-sensitive, so the response must use is_cellPhone_verified exactly or
        // the flag stays false.
        mbCellPhoneVerified = jsonObject.optBoolean("is_cellPhone_verified");
        mRawData = jsonObject;
    }
}
