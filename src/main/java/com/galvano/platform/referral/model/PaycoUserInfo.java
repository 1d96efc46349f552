/*
 * Holds a member's mileage details parsed from JSON with camelCase keys, and can rebuild a JSON
 * object from them. The constructor reads each key once. getJson writes the parsed values back
 * under the same five keys, so its output can be fed to the constructor again to get the same
 * fields.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoUserInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(PaycoUserInfo.class);

    private final String mMemberKey;
    private final String mMaskedMemberId;
    private final long mRestMileage;
    private final long mAvailableMileage;
    /**
     * Kept as a raw long; no unit or conversion is applied here.
     */
    private final long mUpdatedDate;
    private final JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralPaycoUserInfo {")
                                  .append("\nMemberKey = ").append(mMemberKey)
                                  .append("\nMaskedMemberId = ").append(mMaskedMemberId)
                                  .append("\nRestMileage = ").append(mRestMileage)
                                  .append("\nAvailableMileage = ").append(mAvailableMileage)
                                  .append("\nUpdatedDate = ").append(mUpdatedDate)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public long getAvailableMileage()
    {
        return mAvailableMileage;
    }

    public String getMaskedMemberId()
    {
        return mMaskedMemberId;
    }

    public String getMemberKey()
    {
        return mMemberKey;
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public long getRestMileage()
    {
        return mRestMileage;
    }

    public long getUpdatedDate()
    {
        return mUpdatedDate;
    }


    public JSONObject getJson()
    {
        // Built from the parsed fields rather than returning mRawData, so keys missing from the
        // input come back filled in. For example, input {"memberKey":"k"} yields restMileage 0 and
        // maskedMemberId as an empty string, and any extra input keys are dropped.
        JSONObject json = new JSONObject();

        try{
            json.put("memberKey",mMemberKey);
            json.put("maskedMemberId",mMaskedMemberId);
            json.put("restMileage",mRestMileage);
            json.put("availableMileage",mAvailableMileage);
            json.put("updatedDate",mUpdatedDate);

        }catch (JSONException e)
        {

        }

        return json;
    }

    public PaycoUserInfo(JSONObject jsonObject)
    {
        mRawData = jsonObject;

        mMemberKey = jsonObject.optString("memberKey");
        mMaskedMemberId = jsonObject.optString("maskedMemberId");
        // Mileage values are read as long; a missing key gives 0.
        mRestMileage = jsonObject.optLong("restMileage");
        mAvailableMileage = jsonObject.optLong("availableMileage");
        mUpdatedDate = jsonObject.optLong("updatedDate");
    }
}
