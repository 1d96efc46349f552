/*
 * Parses one banner notice from a JSON object with the lenient opt* getters and keeps the original
 * JSON as a string. toString prints every field on its own line for logging.
 */
package com.galvano.platform.common.notice.model;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class BannerNoticeInfo {
	private String mRawData;
	private int mIdx;
	private String mTitle;
	private String mUrl;
	private String mBannerPath;
	private int mPlatform;
	private List<String> mGameServers;
	
	public BannerNoticeInfo(JSONObject json) {
		// A null json leaves every field at its default, including a null mGameServers, which
		// toString checks for.
		if(json == null) {
			return;
		}
		
		mRawData = json.toString();
		// The opt* getters do not throw on a missing key: optInt gives 0 and optString gives "",
		// so a missing "gserver" takes the empty-list branch below.
		mIdx = json.optInt("idx");
		mTitle = json.optString("title");
		mUrl = json.optString("url");
		mBannerPath = json.optString("banner_path");
		mPlatform = json.optInt("platform");
		
		String gServerStr = json.optString("gserver");
		// "1,2" gives ["1","2"], while "", " " or "null" give an empty list.
		if(!gServerStr.equals("") && !gServerStr.equals(" ") && !gServerStr.equals("null")) {
			mGameServers = Arrays.asList(gServerStr.split(","));
		} else {
			mGameServers = new LinkedList<String>();
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("---BannerNoticeInfo---\n");
		sb.append("RawData : ").append(getRawData()).append("\n");
		sb.append("Idx : ").append(getIdx()).append("\n");
		sb.append("Title : ").append(getTitle()).append("\n");
		sb.append("Url : ").append(getUrl()).append("\n");
		sb.append("BannerPath : ").append(getBannerPath()).append("\n");
		sb.append("Platform : ").append(getPlatform()).append("\n");
		sb.append("-GameServers-").append("\n");
		if(getGameServers() != null) {
			for(String str : getGameServers()) {
				// Every server is followed by ", ", so the list ends with a trailing separator and
				// has no newline before the closing rule.
				sb.append(str).append(", ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
	
	public String getBannerPath() {
		return mBannerPath;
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
}
