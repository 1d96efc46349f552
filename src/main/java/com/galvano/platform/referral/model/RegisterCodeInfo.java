/*
 * Holds the referral code owner read from a JSON response, plus the source object itself as raw
 * data.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class RegisterCodeInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(RegisterCodeInfo.class);

    private final String mReferralCodeOwner;
    /**
     * Not final, unlike the owner field, though only the constructor assigns it.
     */
    private JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralValidateCodeInfo {")
                                    .append("\nReferralCodeOwner = ").append(mReferralCodeOwner)
                                    .append("\nRawData = ").append(mRawData)
                                    .append("\n}")
                                    .toString();
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getReferralCodeOwner()
    {
        return mReferralCodeOwner;
    }

    public RegisterCodeInfo(JSONObject jsonObject)
    {
        // A missing referral_code_owner gives an empty string rather than null.
        mReferralCodeOwner = jsonObject.optString("referral_code_owner");

        mRawData = jsonObject;
    }

}
