/*
 * Describes one diagnostic event, made of an API id, a method name and an optional class name and
 * data map. The event is collected through Builder and turned into a JSON payload by
 * getJsonInfo(). That payload mixes fixed project fields, values read from the shared
 * JoypleTrackerProperties instance, device details from DeviceInfoUtils, and a running counter
 * kept in SharedPreferences. Each getJsonInfo() call with a non-null activity reads the counter,
 * writes it into the payload and stores it incremented, so calling it twice for one event sends
 * two different counts.
 */
package com.galvano.tracker.log;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.tracker.JoypleTrackerProperties;
import com.galvano.tracker.utils.DeviceInfoUtils;
import com.galvano.tracker.utils.JoypleTrackerLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogInfo {
	private int apiID;
	private String className;
	private String methodName;
	private Map<String, Object> data;

	private LogInfo(Builder builder) {
		this.apiID = builder.apiID;
		this.className = builder.className;
		this.methodName = builder.methodName;
		this.data = builder.data;
	}

	/**
	 * Any exception stops filling the payload at that point and is only logged, so the caller can
	 * receive a partly filled object. With a null activity, app_id is omitted and count is 0.
	 */
	public JSONObject getJsonInfo(Activity activity) {
		JSONObject returnJSON = new JSONObject();
		JSONObject deviceJSON = new JSONObject();

		try {

			returnJSON.put("project", "JoypleTracker");
			returnJSON.put("market",
					JoypleTrackerProperties.getInstance().getObject(
							JoypleTrackerProperties.MARKET_ID));
			returnJSON.put("type", "aos");
			if (activity != null) {
				returnJSON.put("app_id", activity.getPackageName());
			}

			returnJSON.put("sdk_version", "1.8.0");
			returnJSON.put("game_code",
					JoypleTrackerProperties.getInstance().getObject(
							JoypleTrackerProperties.GAME_ID));

			returnJSON.put("class_name", className);
			returnJSON.put("method_name", methodName);
			returnJSON.put("api_id", apiID);

			deviceJSON.put(
					"udid",
					JoypleTrackerProperties.getInstance().getObject(
							JoypleTrackerProperties.DEVICE_ID));
			deviceJSON.put("version", DeviceInfoUtils.getDeviceOSVersion());
			deviceJSON.put("model", DeviceInfoUtils.getDeviceModel());
			deviceJSON.put("name", DeviceInfoUtils.getDeviceModel());
			deviceJSON.put("rooting", DeviceInfoUtils.isRooted() ? 1 : 0);

			// The device block is stored as its string form, not as a nested JSON object.
			returnJSON.put("device", deviceJSON.toString());

			returnJSON.put("create_date", DeviceInfoUtils.getCurrentLocalDate());
			
			// Example: with 4 stored, this payload gets count 4 and the preference becomes 5.
			int debugCount = getDebugCount(activity);
			returnJSON.put("count", debugCount);
			setDebugCount(activity, (debugCount+1));

			// A null data map leaves the data field out entirely. Nested maps become nested JSON
			// objects through mapToJSON().
			if (data != null) {
				JSONObject JsonData = new JSONObject();
				mapToJSON(JsonData, data);
				returnJSON.put("data", JsonData);
			}

		} catch (Exception e) {
			JoypleTrackerLog
					.i("getSendLogJSONObject::JSONException=" + e);
		}
		return returnJSON;
	}
	
    /**
     * Recurses into any value that is a Map, casting it to String keys. Other values, including
     * lists, go to JSONObject.put unchanged. A JSONException stops the loop, leaving only the keys
     * added so far.
     */
    private void mapToJSON(JSONObject jsonObj, Map<String, Object> data) {
        try {
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value instanceof Map<?, ?>) {
                    JSONObject mapJson = new JSONObject();
                    mapToJSON(mapJson, (Map<String, Object>) value);
                    jsonObj.put(key, mapJson);

                } else {
                    jsonObj.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void setDebugCount(Context context, int debugcount){
    	if(context == null){
    		return;
    	}
		// Uses the same preferences file and key as getDebugCount(). commit() writes synchronously
		// before returning.
		SharedPreferences pref = context.getSharedPreferences(
				"JoypleTracker", 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt("DebugCount", debugcount);
		edit.commit();
    }
    
    private int getDebugCount(Context context){
    	if(context == null){
    		return 0;
    	}
    	SharedPreferences pref = context.getSharedPreferences(
				"JoypleTracker", 0);
		int count = pref.getInt("DebugCount", 0);
		return count;
    }

	/**
	 * apiID and methodName are required by the constructor. className and data stay null unless
	 * set; a null className means JSONObject.put drops class_name from the payload.
	 */
	public static class Builder {
		private int apiID;
		private String className;
		private String methodName;
		private Map<String, Object> data;

		public Builder(int apiID, String methodName) {
			this.apiID = apiID;
			this.methodName = methodName;
		}

		public Builder className(String val) {
			className = val;
			return this;
		}

		public Builder data(Map<String, Object> val) {
			data = val;
			return this;
		}

		public LogInfo build() {
			return new LogInfo(this);
		}
	}
}
