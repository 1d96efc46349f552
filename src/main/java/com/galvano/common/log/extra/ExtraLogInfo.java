/*
 * Collects the details of one debug log entry through a Builder, then turns them into a JSON
 * object together with app, market and device fields. getJsonInfo also keeps a per-app counter in
 * SharedPreferences: it reads the counter, reports it, and stores it plus one. Each call therefore
 * changes persisted state.
 */
package com.galvano.common.log.extra;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvano.common.log.GalvanoCommonLogProperties;
import com.galvano.common.log.utils.DeviceInfoUtils;
import com.galvano.common.log.utils.LocalLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ExtraLogInfo
 * @Description Extra log 정보
 */
public class ExtraLogInfo {
	private int apiID;
	private Map<String, Object> data;
	private String className;
	private String methodName;

	public static class Builder {

		private int apiID;
		private String className;
		private String methodName;

		private Map<String, Object> data;

		/**
		 * apiID and methodName are required. className and data stay null unless set, and a null
		 * className is simply not written by getJsonInfo.
		 */
		public Builder(int apiID, String methodName) {
			this.apiID = apiID;
			this.methodName = methodName;
		}

		public ExtraLogInfo build(){
			return new ExtraLogInfo(this);
		}

		public Builder className(String className){
			this.className = className;
			return this;
		}

		public Builder data(Map<String, Object> data){
			this.data = data;
			return this;
		}
	}


	private ExtraLogInfo(Builder builder){
		this.apiID = builder.apiID;
		this.className = builder.className;
		this.methodName = builder.methodName;
		// The map reference is stored as given, so later changes the caller makes to it show up in
		// getJsonInfo.
		this.data = builder.data;
	}

	/**
	 * 입력한 정보를 반환</br>
	 * @return JSONObject
	 */
	public JSONObject getJsonInfo(Activity activity){
		JSONObject jobj = new JSONObject();
		JSONObject device = new JSONObject();
		try {
			jobj.put("project", "JoypleTracker");
			jobj.put("market", GalvanoCommonLogProperties.getInstance().getObject("market_id"));
			jobj.put("type", "aos");
			if(activity != null){
				jobj.put("app_id", activity.getPackageName());
			}
			jobj.put("sdk_version", "2.2.3");
			jobj.put("game_code", GalvanoCommonLogProperties.getInstance().getObject("game_id"));
			jobj.put("class_name", className);
			jobj.put("method_name", methodName);
			jobj.put("api_id", apiID);
			device.put("udid", GalvanoCommonLogProperties.getInstance().getObject("device_id"));
			device.put("version", DeviceInfoUtils.getDeviceOSVersion());
			device.put("model", DeviceInfoUtils.getDeviceModel());
			device.put("name", DeviceInfoUtils.getDeviceModel());
			device.put("rooting", DeviceInfoUtils.isRooted()?1:0);
			// The device block is written as a JSON string, not as a nested object.
			jobj.put("device", device.toString());
			jobj.put("create_date", DeviceInfoUtils.getCurrentLocalDate());
			// On first use the stored count is absent, so 0 is sent and 1 is saved. A null
			// activity sends 0 every time and saves nothing.
			int count = getDebugCount(activity);
			jobj.put("count", count);
			setDebugCount(activity, ++count);

			if(data != null){
				JSONObject jsonData = new JSONObject();
				mapToJSON(jsonData, data);
				jobj.put("data", jsonData);
			}

		}catch(Exception e) {
			LocalLog.i("getSendLogJSONObject::JSONException="+e);
		}

		return jobj;
	}

	/**
	 * Nested Maps are converted recursively into nested JSONObjects, and all other values are put
	 * as they are. A JSONException stops the loop, keeping the keys already added.
	 */
	private void mapToJSON(JSONObject jsonData, Map<String, Object> data){
		try {
			for (String key : data.keySet()) {
				Object obj = data.get(key);
				if(obj instanceof Map){
					JSONObject inJson = new JSONObject();
					mapToJSON(inJson, (Map) obj);
					jsonData.put(key, inJson);
				}else{
					jsonData.put(key, obj);
				}

			}
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private void setDebugCount(Context context, int count){
		if(context == null)
			return;

		// Mode 0 is Context.MODE_PRIVATE. The same file and key are read by getDebugCount.
		SharedPreferences prefs = context.getSharedPreferences("JoypleTracker", 0);
		SharedPreferences.Editor editor = prefs.edit();

		editor.putInt("DebugCount", count);
		// commit writes synchronously, so the next getDebugCount sees the new value.
		editor.commit();
	}

	private int getDebugCount(Context context){
		if(context == null)
			return 0;
		SharedPreferences prefs = context.getSharedPreferences("JoypleTracker", 0);
		return prefs.getInt("DebugCount", 0);
	}
}
