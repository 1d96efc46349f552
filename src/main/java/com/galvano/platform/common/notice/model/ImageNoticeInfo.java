/*
 * Parses one image notice from a JSON object into display fields: two image paths, timing values,
 * a top flag, a rate and an order. It keeps the original JSON as a string, and toString prints
 * each field for logging. Every field is read with a lenient opt* getter, so a missing key never
 * throws.
 */
package com.galvano.platform.common.notice.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ImageNoticeInfo {
	private String mRawData;
	private int mIdx;
	private String mTitle;
	private String mUrl;
	private String mImagePath;
	private String mImagePath2;
	private int mPlatform;
	private boolean mbFrequency;
	private int mFrequencyTime;
	private long mCurrentTime;
	private long mEndTime;
	private int mIsTop;
	private int mRate;
	private int mOrder;
	private List<String> mGameServers;
	
	public ImageNoticeInfo(JSONObject json) {
		// A null json leaves strings and mGameServers null and numbers at 0 or false.
		if(json == null) {
			return;
		}
		
		mRawData = json.toString();
		mIdx = json.optInt("idx");
		mTitle = json.optString("title");
		mUrl = json.optString("url");
		mImagePath = json.optString("image_path");
		// A notice without "image_path2" gets "" here, not null.
		mImagePath2 = json.optString("image_path2");
		mPlatform = json.optInt("platform");
		mbFrequency = json.optBoolean("frequency");
		mFrequencyTime = json.optInt("frequency_time");
		// Both times are read as longs, and a missing key gives 0; they are stored as sent, with
		// no conversion.
		mCurrentTime = json.optLong("current_time");
		mEndTime = json.optLong("end_time");
		// "is_top" is kept as an int, not a boolean, and is 0 when missing.
		mIsTop = json.optInt("is_top");
		mRate = json.optInt("rate");
		mOrder = json.optInt("order");
		
		String gServerStr = json.optString("gserver");
		// Entries are not trimmed, so "1, 2" gives "1" and " 2"; "", " " and "null" give an empty
		// list.
		if(!gServerStr.equals("") && !gServerStr.equals(" ") && !gServerStr.equals("null")) {
			mGameServers = Arrays.asList(gServerStr.split(","));
		} else {
			mGameServers = new LinkedList<String>();
		}
		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("---ImageNoticeInfo---\n");
		sb.append("RawData : ").append(getRawData()).append("\n");
		sb.append("Idx : ").append(getIdx()).append("\n");
		sb.append("Title : ").append(getTitle()).append("\n");
		sb.append("Url : ").append(getUrl()).append("\n");
		// These two labels and "mOrder" keep the field prefix, unlike the other labels.
		sb.append("mImagePath : ").append(getImagePath()).append("\n");
		sb.append("mImagePath2 : ").append(getImagePath2()).append("\n");
		sb.append("Platform : ").append(getPlatform()).append("\n");
		sb.append("Frequency : ").append(isFrequency()).append("\n");
		sb.append("FrequencyTime : ").append(getFrequencyTime()).append("\n");
		sb.append("CurrentTime : ").append(getCurrentTime()).append("\n");
		sb.append("EndTime : ").append(getEndTime()).append("\n");
		sb.append("IsTop : ").append(getIsTop()).append("\n");
		sb.append("Rate : ").append(getRate()).append("\n");
		sb.append("mOrder : ").append(getOrder()).append("\n");
		sb.append("-GameServers-").append("\n");
		// mGameServers is null only when the constructor got a null json.
		if(getGameServers() != null) {
			for(String str : getGameServers()) {
				sb.append(str).append(", ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
	
	public long getCurrentTime() {
		return mCurrentTime;
	}
	public long getEndTime() {
		return mEndTime;
	}
	public int getFrequencyTime() {
		return mFrequencyTime;
	}
	public List<String> getGameServers() {
		return mGameServers;
	}
	public int getIdx() {
		return mIdx;
	}
	public String getImagePath() {
		return mImagePath;
	}
	public String getImagePath2() {
		return mImagePath2;
	}
	public int getIsTop() {
		return mIsTop;
	}
	public int getOrder() {
		return mOrder;
	}
	public int getPlatform() {
		return mPlatform;
	}
	public int getRate() {
		return mRate;
	}
	public String getRawData() {
		return mRawData;
	}
	public String getTitle() {
		return mTitle;
	}
	public String getUrl() {
		return mUrl;
	}
	public boolean isFrequency() {
		return mbFrequency;
	}
}
