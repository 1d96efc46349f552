/*
 * Maps numeric log sub-IDs to constants and builds the JSON body for the sub-IDs that define one.
 * FUNNEL and ACCESS override getTrackerLog(). Each starts from getCommonLog(), which fills the
 * shared fields from the JoypleTrackerProperties singleton and DeviceInfoUtils, then adds the log
 * id and its own fields, and wraps the entry as the only element of a logs array. The other
 * constants keep the base getTrackerLog(), which returns null, so callers must check the result.
 * valueOf(int) maps unrecognised numbers to UNKNOWN rather than throwing.
 */
package com.galvano.tracker.model;

import com.galvano.tracker.JoypleTrackerProperties;
import com.galvano.tracker.utils.DeviceInfoUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum JoypleTrackerDWLogSubID {

    /**
     * Takes step_id and step_name from the caller's map. A missing key gives null, which
     * JSONObject.put drops, so the entry then lacks that field.
     */
    FUNNEL(1) {
        @Override
        public JSONObject getTrackerLog(int logId, Map<Object, Object> trackerLogData) throws JSONException {
            JSONObject logObject = new JSONObject();
            JSONArray logArray = new JSONArray();

            // Reached through super because a private enum method is not inherited by a constant's
            // body. getLogSubID() inside it still reports this constant's number, 1 here.
            JSONObject subIdLogDataObject = super.getCommonLog();

            subIdLogDataObject.put(JoypleTrackerProperties.LOG_ID, logId);

            subIdLogDataObject.put(JoypleTrackerProperties.STEP_ID, trackerLogData.get(JoypleTrackerProperties.STEP_ID));
            subIdLogDataObject.put(JoypleTrackerProperties.STEP_NAME, trackerLogData.get(JoypleTrackerProperties.STEP_NAME));

            // Putting at index 0 of the empty array makes this entry its first and only element.
            logArray.put(0, subIdLogDataObject);
            return logObject.put(JoypleTrackerProperties.LOGS, logArray);
        }
    },
    /**
     * Takes access_type_id and play_seconds from the caller's map. World, server, auth and
     * game-user fields come from the shared properties, where an unset, empty or non-positive
     * value becomes JSONObject.NULL.
     */
    ACCESS(2) {
        @Override
        public JSONObject getTrackerLog(int logId, Map<Object, Object> trackerLogData) throws JSONException {
            JSONObject logObject = new JSONObject();
            JSONArray logArray = new JSONArray();

            JSONObject subIdLogDataObject = super.getCommonLog();

            subIdLogDataObject.put(JoypleTrackerProperties.LOG_ID, logId);

            subIdLogDataObject.put(JoypleTrackerProperties.ACCESS_TYPE_ID, trackerLogData.get(JoypleTrackerProperties.ACCESS_TYPE_ID));
            subIdLogDataObject.put(JoypleTrackerProperties.PLAY_SECONDS, trackerLogData.get(JoypleTrackerProperties.PLAY_SECONDS));

            subIdLogDataObject.put(JoypleTrackerProperties.WORLD_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.WORLD_ID));
            subIdLogDataObject.put(JoypleTrackerProperties.SERVER_NAME, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.SERVER_NAME));
            subIdLogDataObject.put(JoypleTrackerProperties.AUTH_METHOD_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.AUTH_METHOD_ID));
            subIdLogDataObject.put(JoypleTrackerProperties.AUTH_ACCOUNT_NAME, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.AUTH_ACCOUNT_NAME));
            subIdLogDataObject.put(JoypleTrackerProperties.GAME_ACCOUNT_NAME, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.GAME_ACCOUNT_NAME));

            subIdLogDataObject.put(JoypleTrackerProperties.GAME_USER_LEVEL, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.GAME_USER_LEVEL));
            subIdLogDataObject.put(JoypleTrackerProperties.GAME_SUB_USER_NAME, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.GAME_SUB_USER_NAME));

            logArray.put(0, subIdLogDataObject);
            return logObject.put(JoypleTrackerProperties.LOGS, logArray);
        }
    },
    /**
     * These sub-IDs have no body of their own, so their getTrackerLog() returns null.
     */
    PAYMENT(3),
    GOODS(4),
    CONTENTS(5),
    LEVELUP(6),
    ITEM(7),
    MEDIUM(8),
    UNKNOWN(999);

    private int logSubID;

    private JoypleTrackerDWLogSubID(int logSubID) {
        this.logSubID = logSubID;
    }

    public int getLogSubID() {
        return logSubID;
    }

    /**
     * Overloads the enum's generated valueOf(String). Example: valueOf(2) is ACCESS, while
     * valueOf(0) and valueOf(999) both reach the default branch and give UNKNOWN.
     */
    public static JoypleTrackerDWLogSubID valueOf(int logSubID) {
        switch (logSubID) {
            case 1:
                return FUNNEL;
            case 2:
                return ACCESS;
            case 3:
                return PAYMENT;
            case 4:
                return GOODS;
            case 5:
                return CONTENTS;
            case 6:
                return LEVELUP;
            case 7:
                return ITEM;
            case 8:
                return MEDIUM;
            default:
                return UNKNOWN;
        }
    }

    // Fields shared by every sub-ID log entry
    private JSONObject getCommonLog() throws JSONException {
        JSONObject commonDataObject = new JSONObject();

        // subid comes from the constant this is called on, so FUNNEL entries carry 1 and ACCESS
        // entries carry 2.
        commonDataObject.put(JoypleTrackerProperties.LOG_SUB_ID, getLogSubID());
        commonDataObject.put(JoypleTrackerProperties.IP, "");
        commonDataObject.put(JoypleTrackerProperties.GAME_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.GAME_ID));
        commonDataObject.put(JoypleTrackerProperties.JOYPLE_GAME_CODE, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.JOYPLE_GAME_CODE));
        commonDataObject.put(JoypleTrackerProperties.GAME_BUILD_VERSION, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.GAME_BUILD_VERSION));
        commonDataObject.put(JoypleTrackerProperties.MARKET_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.MARKET_ID));
        // The OS id, OS version and device model come from JoypleTrackerOS and DeviceInfoUtils
        // rather than from the properties map.
        commonDataObject.put(JoypleTrackerProperties.OS_ID, JoypleTrackerOS.AOS.getOS());
        commonDataObject.put(JoypleTrackerProperties.OS_VERSION, DeviceInfoUtils.getDeviceOSVersion());
        commonDataObject.put(JoypleTrackerProperties.DEVICE_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.DEVICE_ID));
        commonDataObject.put(JoypleTrackerProperties.DEVICE_MODEL, DeviceInfoUtils.getDeviceModel());
        commonDataObject.put(JoypleTrackerProperties.TRACKER_ACCOUNT_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.TRACKER_ACCOUNT_ID));
        commonDataObject.put(JoypleTrackerProperties.AD_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.AD_ID));
        // The timestamp is taken when the entry is built, not when it is sent.
        commonDataObject.put(JoypleTrackerProperties.CREATE_LOG_TIME, DeviceInfoUtils.getCurrentLocalDate());
        commonDataObject.put(JoypleTrackerProperties.LOG_SDK_VERSION, "1.8.0");

        // app_id is filled from the PACKAGE_NAME property, not from an APP_ID property.
        commonDataObject.put(JoypleTrackerProperties.APP_ID, JoypleTrackerProperties.getInstance().getObject(JoypleTrackerProperties.PACKAGE_NAME));

        return commonDataObject;
    }

    /**
     * Default for constants without a body; it returns null and ignores both arguments.
     */
    public JSONObject getTrackerLog(int logId, Map<Object, Object> trackerLogData) throws JSONException {
        return null;
    }
}
