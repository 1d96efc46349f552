/*
 * Copies a user-info JSON object into typed fields once, at construction, and exposes them through
 * getters. The raw object is kept as well and is printed by toString.
 */
package com.galvano.platform.account.model;

import org.json.JSONObject;

public class PGSUserInfo {
	private JSONObject mRawData;
	private String mUserKey;
	private int mCollectedLoginType;
	private String mPGSDisplayName;
	private long mPGSInfoCollectDate;

	/**
	 * With null input every field keeps its Java default, so the strings and raw data stay null
	 * and the numbers stay zero. With a key absent, optString gives an empty string and optInt or
	 * optLong gives 0.
	 */
	public PGSUserInfo(JSONObject data) {
		if(data == null){
			return;
		}
		mRawData = data;

		mUserKey = data.optString("userkey");
		mCollectedLoginType = data.optInt("collected_login_type");
		mPGSDisplayName= data.optString("pgs_display_name");
		mPGSInfoCollectDate = data.optLong("pgs_info_collect_date");
	}

	@Override
	public String toString() {
		return "PGSUserInfo{" +
			"UserKey=" + mUserKey +
			", CollectedLoginType=" + mCollectedLoginType +
			", PGSDisplayName='" + mPGSDisplayName + '\'' +
			", PGSInfoCollectDate=" + mPGSInfoCollectDate +
			", RawData='" + mRawData + '\'' +
			'}';
	}

	public int getCollectedLoginType() {
		return mCollectedLoginType;
	}

	public String getPGSDisplayName() {
		return mPGSDisplayName;
	}

	public long getPGSInfoCollectDate() {
		return mPGSInfoCollectDate;
	}

	public JSONObject getRawData() {
		return mRawData;
	}

	public String getUserKey() {
		return mUserKey;
	}
}
