/*
 * Keeps one process-wide map of tracker settings, reached through getInstance(), which other
 * tracker code fills with set() and reads back while building log JSON. The string constants are
 * the keys into that map, and many also serve as field names in the logs. Readers mostly use
 * getObject(), which turns an absent key, a zero or negative Integer, or an empty String into
 * JSONObject.NULL, so the result can be put straight into a JSONObject. isNull() checks for that
 * same marker, and getBoolean() falls back to false.
 */
package com.galvano.tracker;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JoypleTrackerProperties {

	public static final String APP_ID = "app_id";
	public static final String MARKET_ID = "market_id";
	public static final String GAME_ID = "game_id";
	public static final String LOG_SDK_VERSION="log_sdk_version"; 
	public static final String JOYPLE_GAME_CODE = "joyple_game_code";
	public static final String JOYPLETRACKER_DEBUG_KEY_NAME = "PowerDebug";
	public static final String GAME_BUILD_VERSION = "game_build_version";
	public static final String OS_ID = "os_id";
	public static final String OS_VERSION = "os_version";
	public static final String DEVICE_ID = "device_id";
	public static final String PACKAGE_NAME = "package_name";
	public static final String TRACKER_ACCOUNT_ID = "tracker_account_id";
	public static final String AD_ID = "ad_id";
	public static final String CREATE_LOG_TIME = "client_log_time";
	public static final String IP = "ip";
	public static final String DEVICE_MODEL = "device_model";
	public static final String LOG_ID = "logid";
	public static final String LOG_SUB_ID = "subid";
	public static final String LOGS = "logs";
	public static final String STEP_ID = "step_id";
	public static final String STEP_NAME = "step_name";
	public static final String ACCESS_TYPE_ID = "access_type_id";
	public static final String PLAY_SECONDS = "play_seconds";
	public static final String WORLD_ID = "world_id";
	public static final String SERVER_NAME = "server_name";
	public static final String AUTH_ACCOUNT_NAME= "auth_account_name";
	public static final String AUTH_METHOD_ID= "auth_method_id";
	public static final String GAME_USER_LEVEL = "game_user_level";
	public static final String GAME_SUB_USER_NAME = "game_sub_user_name";
	public static final String GAME_ACCOUNT_NAME = "game_account_name";
	
    public static final String RESULT_KEY = "key";
    public static final String RESULT_CHECK_CODE = "check_code";
    public static final String RESULT_ERROR_CODE = "error_code";
    public static final String RESULT_STATUS = "status";
    public static final String RESULT_LOGS = "logs";
    public static final String RESULT_RESULT = "result";

	/**
	 * Created eagerly when the class loads, so getInstance() never returns null and every caller
	 * shares the same map.
	 */
	private static JoypleTrackerProperties instance = new JoypleTrackerProperties();

	private Map<String, Object> mProperties;

	public static JoypleTrackerProperties getInstance() {
		return instance;
	}

	private JoypleTrackerProperties() {
		mProperties = new HashMap<String, Object>();
	}
	
	/**
	 * All three overloads store into the same map and replace any earlier value for the key. The
	 * int overload boxes to Integer, so getObject() later applies its non-positive check to it.
	 */
	public void set(String key, Object value) {
        mProperties.put(key, value);
    }
    
    public void set(String key, String value) {
        mProperties.put(key, value);
    }

    public void set(String key, int value) {
        mProperties.put(key, value);
    }

    /**
     * Returns the stored value only when it is a Boolean. A missing key, or a value of any other
     * type such as the String "true", yields false.
     */
    public boolean getBoolean(String key) {
        Object defaultObj = false;
        Object obj = mProperties.get(key);
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        return (Boolean) defaultObj;
    }

    // Missing values, non-positive integers and empty strings are reported as JSONObject.NULL
    public Object getObject(String key) {
        // Example: after set(GAME_ID, 0) this returns JSONObject.NULL, and after set(GAME_ID, 12)
        // it returns 12. Other types such as Long or Boolean pass through unchanged, even when
        // zero or false.
        Object defaultObj = JSONObject.NULL;
        Object obj = mProperties.get(key);
        if (obj == null) {
            return defaultObj;
        } else if (obj instanceof Integer) {
            if ((Integer) obj <= 0) {
                return defaultObj;
            } else {
                return obj;
            }
        } else if (obj instanceof String) {
            if (TextUtils.isEmpty((String) obj)) {
                return defaultObj;
            } else {
                return (String) obj;
            }
        }
        return obj;
    }

    /**
     * True for exactly the cases getObject() maps to JSONObject.NULL, including a key whose stored
     * value is JSONObject.NULL itself.
     */
    public boolean isNull(String key) {
        Object obj = getObject(key);
        return obj == JSONObject.NULL;
    }
}
