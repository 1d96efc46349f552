/*
 * Holds a credit balance parsed from JSON. The constructor reads the point type and balance once
 * into final fields and keeps the source object as raw data, and the getters return those values.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class CreditInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(CreditInfo.class);

    private final String mType;
    private final int mBalanceAmount;

    private final JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralPointInfo {")
                                  .append("\nType = ").append(mType)
                                  .append("\nBalanceAmount = ").append(mBalanceAmount)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public int getBalanceAmount()
    {
        return mBalanceAmount;
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getType()
    {
        return mType;
    }

    public CreditInfo(JSONObject jsonObject)
    {
        // The point_type key is stored as the type. A missing key gives an empty string, and a
        // missing balance_amount gives 0.
        mType = jsonObject.optString("point_type");
        mBalanceAmount = jsonObject.optInt("balance_amount");

        mRawData = jsonObject;
    }


}
