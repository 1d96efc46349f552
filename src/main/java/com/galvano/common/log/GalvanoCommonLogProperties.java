/*
 * A process-wide store of log property values kept as one eagerly created instance around a
 * HashMap keyed by strings, normally the key constants declared here. Callers fill it through the
 * set overloads and read it back through getBoolean, getObject and isNull. getObject turns a
 * missing key or an empty string into JSONObject.NULL, so a value can go straight into a
 * JSONObject. isNull builds on getObject and also treats an Integer of zero or below as absent.
 */
package com.galvano.common.log;

import android.text.TextUtils;

import com.galvano.common.log.utils.LocalLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GalvanoCommonLogProperties {
    public static final String JOYPLETRACKER_DEBUG_KEY_NAME = "PowerDebug";
    public static final String LOGS = "logs";

    public static final String RESULT_STATUS = "status";
    public static final String RESULT_CHECK_CODE = "check_code";
    public static final String RESULT_ERROR_CODE = "error_code";
    public static final String RESULT_RESULT = "result";
    public static final String RESULT_LOGS = "logs";
    public static final String RESULT_KEY = "key";

    public static final String CREATE_LOG_TIME = "client_log_time";
    public static final String MMP_ID = "tracker_account_id";
    public static final String THIRD_PARTY_MMP_ID = "third_party_mmp_id";
    public static final String AD_ID = "ad_id";
    public static final String MMP_TYPE = "mmp_type";
    public static final String GAME_ACCOUNT_NAME = "game_account_name";

    public static final String GAME_USER_LEVEL = "game_user_level";
    public static final String GAME_SUB_USER_NAME = "game_sub_user_name";
    public static final String LOG_SDK_VERSION = "log_sdk_version";
    public static final String AUTH_ACCOUNT_NAME = "auth_account_name";

    public static final String MARKET_ID = "market_id";
    public static final String DEVICE_ID = "device_id";
    public static final String APP_ID = "app_id";

    public static final String STEP_ID = "step_id";
    public static final String STEP_NAME = "step_name";
    public static final String LOG_ID = "logid";
    public static final String LOG_SUB_ID = "subid";

    public static final String ACCESS_TYPE_ID = "access_type_id";

    public static final String OS_VERSION = "os_version";
    public static final String OS_ID = "os_id";
    public static final String GAME_ID = "game_id";
    public static final String JOYPLE_GAME_CODE = "joyple_game_code";
    public static final String PLATFORM_DEVICE_TYPE = "platform_device_type";

    public static final String IP = "ip";

    public static final String PACKAGE_NAME = "package_name";
    public static final String DEVICE_MODEL = "device_model";
    public static final String TOUCH_DEFAULT_COUNT = "tl";
    public static final String TOUCH_TOTAL_COUNT = "tc";
    public static final String PLAY_SECONDS = "play_seconds";
    public static final String WORLD_ID = "world_id";
    public static final String SERVER_NAME = "server_name";
    public static final String AUTH_METHOD_ID = "auth_method_id";
    public static final String GAME_BUILD_VERSION = "game_build_version";
    /**
     * Built in the static initializer when the class loads, so getInstance never returns null.
     */
    private static GalvanoCommonLogProperties instance;

    static {
        instance = new GalvanoCommonLogProperties();
    }

    /**
     * Holds any Object under any string key; a second set with the same key replaces the earlier
     * value.
     */
    private Map<String, Object> mProperties;

    private GalvanoCommonLogProperties() {
        mProperties = new HashMap<String, Object>();
    }

    public void set(String key, Object value) {
        mProperties.put(key, value);
    }

    public void set(String key, String value) {
        mProperties.put(key, value);
    }

    /**
     * The int is autoboxed to Integer, which is the type that getObject and isNull look for.
     */
    public void set(String key, int value) {
        mProperties.put(key, value);
    }

    /**
     * Gives false for a missing key and for any value that isn't a Boolean, so a stored String
     * "true" also yields false.
     */
    public boolean getBoolean(String key) {
        Object o = mProperties.get(key);
        if (o instanceof Boolean) {
            return (Boolean) o;
        }
        return false;
    }

    /**
     * Examples: a missing key or a stored null gives JSONObject.NULL, "" gives JSONObject.NULL, 0
     * stays the Integer 0, and "abc" is returned as is.
     */
    public Object getObject(String key) {
        Object o = mProperties.get(key);
        if (o == null) {
            return JSONObject.NULL;
        }

        if (o instanceof Integer) {
            return o;
        }
        if (o instanceof String) {
            if (TextUtils.isEmpty((String) o)) {
                return JSONObject.NULL;
            }
        }

        return o;
    }

    /**
     * Examples: a missing key or "" gives true, Integer 0 or -3 gives true, 5 gives false, and a
     * non-empty String gives false. Each Integer value that is checked is logged through LocalLog.
     */
    public boolean isNull(String key) {
        Object o = getObject(key);
        if (o == JSONObject.NULL) {
            return true;
        }
        if (o instanceof Integer) {
            int value = (int) o;
            LocalLog.i("key : " + key + ", int value : " + value);
            if (value <= 0) {
                return true;
            }
        }

        return false;
    }

    public static GalvanoCommonLogProperties getInstance() {
        return instance;
    }
}
