/*
 * Wraps one credit account entry received as JSON. The constructor reads each known key once into
 * final fields, and the getters and toString only read those fields back. The source object itself
 * is kept as raw data, so keys this class does not parse stay reachable through getmRawData.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class AccountDetail
{
    private static final String TAG = JoypleUtil.GetClassTagName(AccountDetail.class);

    private final String mPointType;
    private final String mLogType;
    private final String mDetailType;
    private final int mCreditAmount;

    private final String mType;
    private final int mGameCode;
    private final String mUserkey;

    private final String mTimestamp;

    /**
     * Holds the very object passed to the constructor, not a copy. Later edits the caller makes to
     * it show up here but not in the parsed fields above.
     */
    private final JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralAccountDetail {")
                                  .append("\nPointType = ").append(mPointType)
                                  .append("\nLogType = ").append(mLogType)
                                  .append("\nDetailType = ").append(mDetailType)
                                  .append("\nCreditAmount = ").append(mCreditAmount)
                                  .append("\nType = ").append(mType)
                                  .append("\nGameCode = ").append(mGameCode)
                                  .append("\nUserkey = ").append(mUserkey)
                                  .append("\nTimestamp = ").append(mTimestamp)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public int getCreditAmount()
    {
        return mCreditAmount;
    }

    public String getDetailType()
    {
        return mDetailType;
    }

    public int getGameCode()
    {
        return mGameCode;
    }

    public String getLogType()
    {
        return mLogType;
    }

    public String getPointType()
    {
        return mPointType;
    }

    public String getTimestamp()
    {
        return mTimestamp;
    }

    public String getType()
    {
        return mType;
    }

    public String getUserkey()
    {
        return mUserkey;
    }

    public JSONObject getmRawData()
    {
        return mRawData;
    }

    public AccountDetail(JSONObject jsonObject)
    {
        // Each opt call falls back instead of throwing: a missing key gives an empty string for
        // text and 0 for numbers. A null argument throws NullPointerException at this first read.
        mPointType = jsonObject.optString("point_type");
        mLogType = jsonObject.optString("log_type");
        mDetailType = jsonObject.optString("detail_type");
        // optInt truncates fractional numbers and parses numeric strings, so both 12.7 and "12.7"
        // become 12.
        mCreditAmount = jsonObject.optInt("credit_amount");

        mType = jsonObject.optString("type");
        mGameCode = jsonObject.optInt("game_code");
        mUserkey = jsonObject.optString("userkey");

        mTimestamp = jsonObject.optString("timestamp");

        mRawData = jsonObject;
    }


}
