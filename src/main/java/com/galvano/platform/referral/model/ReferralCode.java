/*
 * Holds a referral code and its link parsed from JSON, keeping the source object as raw data.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class ReferralCode
{
    private static final String TAG = JoypleUtil.GetClassTagName(ReferralCode.class);

    private final String mCode;
    private final String mURL;

    /**
     * Same object the constructor received, not a copy.
     */
    private final JSONObject mRawData;


    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralCode {")
                                  .append("\nCode = ").append(mCode)
                                  .append("\nURL = ").append(mURL)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n").toString();
    }

    public String getCode()
    {
        return mCode;
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getURL()
    {
        return mURL;
    }

    public ReferralCode(JSONObject jsonObject)
    {
        // The JSON keys referral_code and referral_url differ from the getter names. A missing key
        // gives an empty string, never null, so callers should test for emptiness.
        mCode = jsonObject.optString("referral_code");
        mURL = jsonObject.optString("referral_url");

        mRawData = jsonObject;
    }


}
