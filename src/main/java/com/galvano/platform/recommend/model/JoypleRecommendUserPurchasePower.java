/*
 * Holds the user's purchasing-power price range and update time, parsed from the server's
 * purchasing_power object, and keeps that raw object alongside.
 */
package com.galvano.platform.recommend.model;

import org.json.JSONObject;

/**
 * 购买力
 */
public class JoypleRecommendUserPurchasePower {

    /**
     * 更新時間
     */
    private String mUpdateTimeKST = "";
    /**
     * 购买力上限
     */
    private long mUpperPrice;
    /**
     * 购买力下限
     */
    private long mLowerPrice;

    /**
     * 通过json信息导入购买力信息
     */
    public void setInfo(JSONObject info) {
        // The raw object is replaced even when info is null, but a null info leaves the parsed
        // fields at their earlier values. Missing keys become "" for the time and 0 for the
        // prices.
        mRawData = info;
        if (info != null) {
            mUpdateTimeKST = info.optString("update_time_kst");
            mUpperPrice = info.optLong("price_upper");
            mLowerPrice = info.optLong("price_lower");
        }
    }

    /**
     * Example output: "update_time_kst : t, price_upper : 5000, price_lower : 1000".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("update_time_kst : ")
                .append(mUpdateTimeKST)
                .append(", ")
                .append("price_upper : ")
                .append(mUpperPrice)
                .append(", ")
                .append("price_lower : ")
                .append(mLowerPrice);
        return sb.toString();
    }

    /**
     * 原始json资料
     */
    private JSONObject mRawData;

    /**
     * 原始json资料
     */
    public JSONObject getRawData() {
        return mRawData;
    }

    /**
     * 更新時間
     */
    public String getUpdateTimeKST() {
        return mUpdateTimeKST;
    }

    /**
     * 购买力上限
     */
    public long getUpperPrice() {
        return mUpperPrice;
    }

    /**
     * 购买力下限
     */
    public long getLowerPrice() {
        return mLowerPrice;
    }

}
