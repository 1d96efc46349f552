/*
 * Builds tracker log payloads by log sub-type. FUNNEL and ACCESS each override getTrackerLog, and
 * UNKNOWN uses the base version. Each override starts from getCommonLog, which holds the device,
 * app and market fields read from the GalvanoCommonLogProperties singleton and DeviceInfoUtils. It
 * then adds the logID and its own fields, and wraps the result as the only element of a "logs"
 * array. A payload therefore depends on those properties having been set before the call.
 */
package com.galvano.common.log.code;

import android.util.Log;

import com.galvano.common.log.GalvanoCommonLogProperties;
import com.galvano.common.log.touchevent.TouchEventManager;
import com.galvano.common.log.utils.DeviceInfoUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum LOG_SUB_ID {

	/**
	 * Adds step_id and step_name from mapLog. When mapLog has no entry for a key, the key is left
	 * out, because JSONObject.put removes a mapping whose value is null.
	 */
	FUNNEL(1) {
		public JSONObject getTrackerLog(int logID, Map<Object, Object> mapLog) throws JSONException {
			JSONObject jsonFunnelData = new JSONObject();
			JSONArray jsonLogArray = new JSONArray();
			JSONObject jsonCommonObject = super.getCommonLog();
			jsonCommonObject.put("logid", logID);
			jsonCommonObject.put("step_id", mapLog.get("step_id"));
			jsonCommonObject.put("step_name", mapLog.get("step_name"));
			// put(0, ...) on an empty array gives a one-element array, for example
			// {"logs":[{"subid":1,"logid":..., ...}]}.
			jsonFunnelData.put("logs", jsonLogArray.put(0, jsonCommonObject));
			return jsonFunnelData;
		}
	},
	/**
	 * Unlike FUNNEL, ACCESS also reads account, world and level fields from the shared properties
	 * instead of from mapLog. Only access_type_id and play_seconds come from the caller.
	 */
	ACCESS(2) {
		public JSONObject getTrackerLog(int logID, Map<Object, Object> mapLog) throws JSONException {
			JSONObject jsonAccessData = new JSONObject();
			JSONArray jsonLogArray = new JSONArray();
			JSONObject jsonCommonObject = super.getCommonLog();
			jsonCommonObject.put("logid", logID);
			jsonCommonObject.put("access_type_id", mapLog.get("access_type_id"));
			jsonCommonObject.put("play_seconds", mapLog.get("play_seconds"));
			jsonCommonObject.put("world_id", GalvanoCommonLogProperties.getInstance().getObject("world_id"));
			jsonCommonObject.put("server_name", GalvanoCommonLogProperties.getInstance().getObject("server_name"));
			jsonCommonObject.put("auth_method_id", GalvanoCommonLogProperties.getInstance().getObject("auth_method_id"));
			jsonCommonObject.put("auth_account_name", GalvanoCommonLogProperties.getInstance().getObject("auth_account_name"));
			jsonCommonObject.put("game_account_name", GalvanoCommonLogProperties.getInstance().getObject("game_account_name"));
			jsonCommonObject.put("game_user_level", GalvanoCommonLogProperties.getInstance().getObject("game_user_level"));
			jsonCommonObject.put("game_sub_user_name", GalvanoCommonLogProperties.getInstance().getObject("game_sub_user_name"));
			// tc and tl come from the TouchEventManager singleton, so the payload reflects the
			// touches recorded up to the moment this log is built.
			jsonCommonObject.put("tc", TouchEventManager.getInstance().getTotalCount());
			jsonCommonObject.put("tl", TouchEventManager.getInstance().getTouchDetailInfo());
			jsonAccessData.put("logs", jsonLogArray.put(0, jsonCommonObject));
			return jsonAccessData;
		}
	},
	/**
	 * Has no body of its own, so getTrackerLog returns null for it. Callers must handle a null
	 * payload for any sub ID other than 1 or 2.
	 */
	UNKNOWN(999);
	
	private int logSubID;
	private LOG_SUB_ID(int logSubID){
		this.logSubID = logSubID;
	}

	/**
	 * An overload of the generated valueOf(String). Any ID other than 1 or 2, for example 0 or
	 * 999, maps to UNKNOWN.
	 */
	public static LOG_SUB_ID valueOf(int logSubID) {
		switch (logSubID) {
		case 1:
			return FUNNEL;
		case 2:
			return ACCESS;
		default:
			return UNKNOWN;
		}
	}
	
	public int getLogSubID(){
		return logSubID;
	}
	
	/**
	 * Private to the enum but reachable from the constant bodies through super. getLogSubID runs
	 * on the calling constant, so FUNNEL writes subid 1 and ACCESS writes subid 2.
	 */
	private JSONObject getCommonLog() throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("subid", getLogSubID());
		jsonObject.put("ip", "");
		Object gameId = GalvanoCommonLogProperties.getInstance().getObject("game_id");
		// A missing game_id is only reported to logcat; the NULL marker is still written below, so
		// the log is built anyway.
		if(gameId == JSONObject.NULL){
			Log.d("TrackerTest", "gameId is null");
		}
		jsonObject.put("game_id", gameId);
		jsonObject.put("joyple_game_code", GalvanoCommonLogProperties.getInstance().getObject("joyple_game_code"));
		jsonObject.put("game_build_version", GalvanoCommonLogProperties.getInstance().getObject("game_build_version"));
		jsonObject.put("market_id", GalvanoCommonLogProperties.getInstance().getObject("market_id"));
		jsonObject.put("os_id", OS_ID.AOS.getOS());
		jsonObject.put("os_version", DeviceInfoUtils.getDeviceOSVersion());
		jsonObject.put("device_id", GalvanoCommonLogProperties.getInstance().getObject("device_id"));
		jsonObject.put("device_model", DeviceInfoUtils.getDeviceModel());
        jsonObject.put("platform_device_type", GalvanoCommonLogProperties.getInstance().getObject("platform_device_type"));
        jsonObject.put("mmp_type", GalvanoCommonLogProperties.getInstance().getObject("mmp_type"));
        jsonObject.put("tracker_account_id", GalvanoCommonLogProperties.getInstance().getObject("tracker_account_id"));
        jsonObject.put("third_party_mmp_id", GalvanoCommonLogProperties.getInstance().getObject("third_party_mmp_id"));
		jsonObject.put("ad_id", GalvanoCommonLogProperties.getInstance().getObject("ad_id"));
		jsonObject.put("client_log_time", DeviceInfoUtils.getCurrentLocalDate());
		// The SDK version is a literal, and the same value is written as sdk_version by
		// ExtraLogInfo. Both must change together.
		jsonObject.put("log_sdk_version", "2.2.3");
		jsonObject.put("app_id", GalvanoCommonLogProperties.getInstance().getObject("package_name"));
		
		return jsonObject;
	}
	
	/**
	 * Base implementation, reached only by constants without their own body.
	 */
	public JSONObject getTrackerLog(int logID, Map<Object, Object> mapLog) throws JSONException {
		return null;
	}
}
