/*
 * Parses one page of credit history. The constructor reads the total, builds an AccountDetail for
 * each entry in the account_details array, and records whether pages exist before and after this
 * one. addAccountDetail appends the entries of another response to the same list. It leaves total,
 * the paging flags and raw data as they were set at construction.
 */
package com.galvano.platform.referral.model;

import com.galvano.platform.common.utils.JoypleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditHistory
{
    private static final String TAG = JoypleUtil.GetClassTagName(CreditHistory.class);

    private int mTotal;
    /**
     * Created empty, so getAccountDetails returns an empty list rather than null when the response
     * has no account_details array. The getter hands out this same list, so callers' changes to it
     * change this object.
     */
    private List<AccountDetail> mAccountDetails = new ArrayList<AccountDetail>();
    private boolean mbIsNext;
    private boolean mbIsPrev;
    private JSONObject mRawData;

    public CreditHistory(JSONObject jsonObject)
    {
        mTotal = jsonObject.optInt("total");

        if(jsonObject.optJSONArray("account_details") != null)
        {
            JSONArray jsonDataJSONArray = jsonObject.optJSONArray("account_details");
            for (int i = 0; i < jsonDataJSONArray.length(); i++)
            {
                // optJSONObject gives null for an element that is not an object, and AccountDetail
                // then throws NullPointerException, so every element must be an object.
                JSONObject jsonDataObject = jsonDataJSONArray.optJSONObject(i);
                AccountDetail accountDetail = new AccountDetail(jsonDataObject);

                mAccountDetails.add(accountDetail);
            }
        }

        mbIsNext = jsonObject.optBoolean("is_next");
        mbIsPrev = jsonObject.optBoolean("is_prev");

        mRawData = jsonObject;
    }

    public void addAccountDetail(JSONObject object)
    {
        // Unlike the constructor, this does no null check. The object must contain an
        // account_details array, or length() is called on null and throws.
        JSONArray array = object.optJSONArray("account_details");

        for(int i=0;i<array.length();i++)
        {
            JSONObject jo = array.optJSONObject(i);

            AccountDetail detail = new AccountDetail(jo);
            mAccountDetails.add(detail);
        }
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append("JoypleReferralCreditList {")
                                  .append("\nTotal = ").append(mTotal)
                                  .append("\nAccountDetails = ").append(mAccountDetails)
                                  .append("\nIsNext = ").append(mbIsNext)
                                  .append("\nIsPrev = ").append(mbIsPrev)
                                  .append("\nRawData = ").append(mRawData)
                                  .append("\n}")
                                  .toString();
    }

    public List<AccountDetail> getAccountDetails()
    {
        return mAccountDetails;
    }

    public JSONObject getRawData()
    {
        return mRawData;
    }

    public int getTotal()
    {
        return mTotal;
    }

    public boolean isNext()
    {
        return mbIsNext;
    }

    public boolean isPrev()
    {
        return mbIsPrev;
    }


}
