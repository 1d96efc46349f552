/*
 * Parses the result of a point trade from JSON: the trade id plus the credit balance and point
 * amount. These are read once in the constructor and exposed both through getters and as public
 * fields.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class PaycoPointInfo
{
    private static final String TAG = JoypleUtil.GetClassTagName(PaycoPointInfo.class);

    /**
     * Public fields allow direct reads; mRawData alone is not final and can be reassigned by
     * callers.
     */
    public final String mTradeId;
    public final long mCreditBalance;
    public final long mPaycoPoint;
    public JSONObject mRawData;

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralPaycoPointInfo {")
                                  .append("\nTradeId = ").append(mTradeId)
                                  .append("\nCreditBalance = ").append(mCreditBalance)
                                  .append("\nPaycoPoint = ").append(mPaycoPoint)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public long getCreditBalance()
    {
        return mCreditBalance;
    }

    public long getPaycoPoint()
    {
        return mPaycoPoint;
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public String getTradeId()
    {
        return mTradeId;
    }

    public PaycoPointInfo(JSONObject jsonObject)
    {
        mTradeId = jsonObject.optString("trade_id");
        // Read as long, so amounts above the int range are kept; a missing key gives 0.
        mCreditBalance = jsonObject.optLong("credit_balance");
        mPaycoPoint = jsonObject.optLong("payco_point");
        mRawData = jsonObject;
    }
}
