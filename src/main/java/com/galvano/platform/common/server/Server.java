/*
 * Lists the selectable branch servers, each with a numeric value and a base URL. Both lookups fall
 * back to QA when nothing matches, so an unknown value or URL selects QA; findByURL throws on a
 * null URL.
 */
package com.galvano.platform.common.server;

public enum Server {
	QA(0, "https://qa-branch.example/gbranch"),
	REVIEW(1, "https://review-branch.example"),
	LIVE(2, "https://branch.example"),
	;
	
	private final int mValue;
	private final String mServerURL;
	
	Server(int value, String serverUrl) {
		mValue = value;
		mServerURL = serverUrl;
	}
	
	public static Server findByValue(int value) {
		for (Server Server : values()) {
			if (value == Server.mValue) {
				return Server;
			}
		}
		return QA;
	}
	
	public static Server findByURL(String serverUrl) {
		for (Server Server : values()) {
			if (serverUrl.equals(Server.mServerURL)) {
				return Server;
			}
		}
		return QA;
	}
	
	public String getServerURL() {
		return mServerURL;
	}
	
	public int getValue() {
		return mValue;
	}
}
