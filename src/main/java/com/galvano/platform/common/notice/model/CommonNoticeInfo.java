/*
 * Parses one general notice from a JSON object into fields, including whether it repeats and its
 * repeat time, with the lenient opt* getters. It keeps the original JSON as a string, and toString
 * lists all fields for logging.
 */
package com.galvano.platform.common.notice.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CommonNoticeInfo {
	private String mRawData;
	private int mIdx;
	private String mTitle;
	private String mUrl;
	private String mContent;
	private int mPlatform;
	private boolean mbFrequency;
	private int mFrequencyTime;
	private List<String> mGameServers;

	public CommonNoticeInfo(JSONObject json) {
		// With a null json every field stays at its default; mGameServers stays null, and toString
		// guards against that.
		if(json == null) {
			return;
		}
		
		mRawData = json.toString();
		mIdx = json.optInt("idx");
		mTitle = json.optString("title");
		mUrl = json.optString("url");
		mContent = json.optString("content");
		mPlatform = json.optInt("platform");
		// optBoolean is true for a JSON true or the string "true" in any case, and false for
		// anything else, including a missing key.
		mbFrequency = json.optBoolean("frequency");	
		// A missing or non-numeric "frequency_time" gives 0.
		mFrequencyTime = json.optInt("frequency_time");
		
		String gServerStr = json.optString("gserver");
		// Split on commas without trimming, so "1, 2" gives "1" and " 2"; "", " " and "null" give
		// an empty list.
		if(!gServerStr.equals("") && !gServerStr.equals(" ") && !gServerStr.equals("null")) {
			mGameServers = Arrays.asList(gServerStr.split(","));
		} else {
			mGameServers = new LinkedList<String>();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("---CommonNoticeInfo---\n");
		sb.append("RawData : ").append(getRawData()).append("\n");
		sb.append("Idx : ").append(getIdx()).append("\n");
		sb.append("Title : ").append(getTitle()).append("\n");
		sb.append("Url : ").append(getUrl()).append("\n");
		sb.append("Content : ").append(getContent()).append("\n");
		sb.append("Platform : ").append(getPlatform()).append("\n");
		sb.append("Frequency : ").append(isFrequency()).append("\n");
		sb.append("FrequencyTime : ").append(getFrequencyTime()).append("\n");
		sb.append("-GameServers-").append("\n");
		if(getGameServers() != null) {
			for(String str : getGameServers()) {
				sb.append(str).append(", ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
	
	public String getContent() {
		return mContent;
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
	public int getPlatform() {
		return mPlatform;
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
