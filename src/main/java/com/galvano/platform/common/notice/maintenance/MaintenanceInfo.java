/*
 * Holds one maintenance notice, built either from values passed in directly or parsed from a JSON
 * object that has a "joyple_check" section and an "info" section. The JSON constructor keeps the
 * raw object and turns the numeric "flag" into a MaintenanceType through
 * MaintenanceType.GetMaintenanceTypeByServerValue. It also splits the comma-separated bypass keys
 * and server lists into lists. isBypassUser checks a user key against the parsed bypass list, and
 * the getters expose the parsed fields.
 */
package com.galvano.platform.common.notice.maintenance;

import com.galvano.platform.common.log.JoypleLogger;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class MaintenanceInfo {
	private JSONObject mRawData;
	private MaintenanceType mMaintenanceType;
	private List<String> mBypassUsers;
	private long mStartDate;
	private long mEndDate;
	private int mIndex;
	private String mTitle;
	private String mUrl;
	private String mContent;
	private List<String> mGameServers;
	private int mPlatformCode;

	/**
	 * Stores the given values as they are, lists included by reference; mRawData stays null, so
	 * getRawData returns null for objects built this way.
	 */
	public MaintenanceInfo(MaintenanceType type, List<String> bypassUsers,
			long startDate, long endDate, int index, String title, String url,
			String content, List<String> servers, int platform) {

		this.mMaintenanceType = type;
		this.mBypassUsers = bypassUsers;
		this.mStartDate = startDate;
		this.mEndDate = endDate;
		this.mIndex = index;
		this.mTitle = title;
		this.mUrl = url;
		this.mContent = content;
		this.mGameServers = servers;
		this.mPlatformCode = platform;
	}

	/**
	 * Any missing key or wrong type throws inside the try and is only logged. Fields not yet
	 * assigned keep their defaults: for example, a missing "info" leaves mGameServers null and
	 * both dates 0.
	 */
	protected MaintenanceInfo(JSONObject json) {

		this.mRawData = json;
		try {

			JSONObject joypleCheckJson = json.getJSONObject("joyple_check");

			this.mMaintenanceType = MaintenanceType
					.GetMaintenanceTypeByServerValue(joypleCheckJson
							.getInt("flag"));

			// The values "", a single space and the literal "null" all mean no bypass users and
			// give an empty list. Otherwise "a,b" gives the fixed-size list ["a","b"], whose
			// entries keep any surrounding spaces.
			String bypassStr = joypleCheckJson.getString("bypass_userkey");
			if (!bypassStr.equals("") && !bypassStr.equals(" ")
					&& !bypassStr.equals("null")) {
				mBypassUsers = Arrays.asList(bypassStr.split(","));
			} else {
				mBypassUsers = new LinkedList<String>();
			}

			JSONObject info = mRawData.getJSONObject("info");
			this.mIndex = info.getInt("idx");
			this.mTitle = info.getString("title");
			this.mContent = info.getString("content");
			this.mUrl = info.getString("url");
			this.mPlatformCode = info.getInt("platform");

			String gServerStr = info.getString("gserver");
			if (!gServerStr.equals("") && !gServerStr.equals(" ")
					&& !gServerStr.equals("null")) {
				mGameServers = Arrays.asList(gServerStr.split(","));
			} else {
				mGameServers = new LinkedList<String>();
			}

			this.mStartDate = info.getLong("start_date");
			this.mEndDate = info.getLong("end_date");

		} catch (Exception e) {
			// Logs the cause when there is one, else the exception itself; nothing is rethrown, so
			// the caller gets a partly filled object.
			JoypleLogger.e(String.valueOf(e.getCause() != null ? e.getCause() : e));
		}
	}

	/**
	 * Precondition: userKey is non-null and the bypass list was set, since the loop reads
	 * mBypassUsers directly.
	 */
	public boolean isBypassUser(String userKey) {
		for (String str : mBypassUsers) {
			// Entries are trimmed and matched by equality: key "123" matches entry
			// " 123 ". An empty key matches nothing.
			if (userKey.length() > 0 && str.trim().equals(userKey)) {
				return true;

			}
		}
		return false;
	}

	public List<String> getBypassUsers() {
		return mBypassUsers;
	}

	public String getContent() {
		return mContent;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public List<String> getGameServers() {
		return mGameServers;
	}

	public int getIndex() {
		return mIndex;
	}

	public MaintenanceType getMaintenanceType() {
		return mMaintenanceType;
	}

	public int getPlatformCode() {
		return mPlatformCode;
	}

	public JSONObject getRawData() {
		return mRawData;
	}

	public long getStartDate() {
		return mStartDate;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getUrl() {
		return mUrl;
	}
}
