/*
 * Holds the log-server endpoints for recommendation view, click and buy events, indexed by integer
 * codes. valueOf returns VIEW for any unknown code.
 */
package com.galvano.platform.recommend;

import com.galvano.platform.common.server.JoypleServer;

public enum LogType {

	 /**
	  * getLogServerUrl is read once, when the enum class is initialized, and the URL strings are
	  * not recomputed afterwards.
	  */
	 VIEW(0 , JoypleServer.getInstance().getLogServerUrl() + "/logs/recommend_item/view")
	,CLICK(1 , JoypleServer.getInstance().getLogServerUrl() + "/logs/recommend_item/click")
	,BUY(2 , JoypleServer.getInstance().getLogServerUrl() + "/logs/recommend_item/buy");
	
	private int mValue;
	private String mUrl;
	private LogType(int value , String url) {
		mValue = value;
		mUrl = url;
	}
	
	
	public static LogType valueOf(int value) {
		switch (value) {
			case 0 : return VIEW;
			case 1 : return CLICK;
			case 2 : return BUY;
			default :  return VIEW;
		}
	}
	
	public String getUrl(){
		return mUrl;
	}
}
