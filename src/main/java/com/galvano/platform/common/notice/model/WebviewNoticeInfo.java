/*
 * Parses a web-view notice of four fields (raw JSON text, index, URL and promotion type) from a
 * JSON object, and toString prints them for logging.
 */
package com.galvano.platform.common.notice.model;

import org.json.JSONObject;

public class WebviewNoticeInfo {
	private String mRawData;
	private int mIdx;
	private String mUrl;
	private int mPromotionType;
	
	public WebviewNoticeInfo(JSONObject json) {
		// A null json leaves both strings null and both ints 0.
		if(json == null) {
			return;
		}
		
		mRawData = json.toString();
		mIdx = json.optInt("idx");
		mUrl = json.optString("url");
		// This key is camelCase, unlike the snake_case keys of the other notice types; a missing
		// key gives 0.
		mPromotionType = json.optInt("promotionType");
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("---WebviewNoticeInfo---\n");
		sb.append("RawData : ").append(getRawData()).append("\n");
		sb.append("Idx : ").append(getIdx()).append("\n");
		sb.append("Url : ").append(getUrl()).append("\n");
		sb.append("PromotionType : ").append(getPromotionType()).append("\n");
		// Unlike the other notice types, there is no closing rule line.
		return sb.toString();
	}
	
	public int getIdx() {
		return mIdx;
	}
	public int getPromotionType() {
		return mPromotionType;
	}
	public String getRawData() {
		return mRawData;
	}
	public String getUrl() {
		return mUrl;
	}
}
