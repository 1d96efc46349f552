/*
 * Collects one call's outcome (a status flag, error fields and response data) and sends it to
 * Unity as a single JSON string, through UnityPlayer.UnitySendMessage, to the "onComplete" method
 * of the "JoyplePluginObject" game object. Callers fill a Builder, either directly or from a
 * JoypleResult via CreateDefaultSendObjectBuilder, then call build() and SendUnityMessage(). The
 * constructor copies every Builder field once. Only the JSON response data changes after that,
 * when SendUnityMessage creates it or merges map data into it. The layout sent follows the sample
 * in the block comment above the constructor.
 */
package com.galvano.platform.unity;

import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UnitySendObject {

    /**
     * Maps a JoypleResult to the shared reply shape: status is 1 when isSuccess() is true and 0
     * otherwise. The result's error code, message and data are copied as they are, so a failed
     * call still reports its error fields. The builder is returned unbuilt so callers can add
     * response data first, and keep-callback stays false.
     */
    public static Builder CreateDefaultSendObjectBuilder(String callbackId, String methodName, JoypleResult<?> result) {
        int nStatus = (result.isSuccess() == true ? 1 : 0);

        Builder builder = new UnitySendObject.Builder(callbackId, nStatus);

        builder.methodName(methodName);
        builder.errorCode(result.getErrorCode());
        builder.errorMessage(result.getErrorMessage());
        builder.errorData(result.getErrorData());

        return builder;
    }

    /**
     * Holds the values for one reply. Callback id, status and the keep-callback flag are fixed at
     * construction; the other fields are optional setters that return this for chaining and may be
     * left null.
     */
    public static class Builder {
        private final String mCallbackId;
        private final Integer mStatus;
        private final boolean mbIsKeepCallback;

        private Integer mErrorCode;
        private String mErrorMessage;
        private JSONObject mErrorData;   /* JSON Type */
        private JSONObject mResponseDataJSON;   /* JSON Type */
        private Map<String, Object> mResponseDataMap;    /* Map Type */
        private String mMethodName;
        private String mLogTag = "";

        /**
         * Keep-callback defaults to false here and is sent to Unity as "is_keep_callback".
         */
        public Builder(String callbackId, Integer status) {
            mCallbackId = callbackId;
            mStatus = status;
            mbIsKeepCallback = false;
        }

        public Builder(String callbackId, Integer status, boolean bIsKeepCallback) {
            mCallbackId = callbackId;
            mStatus = status;
            mbIsKeepCallback = bIsKeepCallback;
        }

        public UnitySendObject build() {
            return new UnitySendObject(this);
        }

        public Builder errorCode(Integer errorCode) {
            mErrorCode = errorCode;
            return this;
        }

        public Builder errorData(JSONObject errorData) {
            mErrorData = errorData;
            return this;
        }

        public Builder errorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
            return this;
        }

        public Builder logTag(String logTag) {
            mLogTag = logTag;
            return this;
        }

        public Builder methodName(String methodName) {
            mMethodName = methodName;
            return this;
        }

        /**
         * Map and JSON response data are kept in separate fields. If both are given,
         * SendUnityMessage copies the map entries into the JSON object, and a map key replaces a
         * JSON key of the same name.
         */
        public Builder responseData(Map<String, Object> responseData) {

            mResponseDataMap = responseData;
            return this;
        }

        public Builder responseData(JSONObject jsonResponseData) {

            mResponseDataJSON = jsonResponseData;
            return this;
        }
    }

    private static final String PLUGIN_NAME = "JoyplePluginObject";
    private static final String CALL_METHOD = "onComplete";

    private final String mCallbackId;
    private final Integer mStatus;
    private final boolean mbIsKeepCallback;

    private final Integer mErrorCode;
    private final String mErrorMessage;
    private final JSONObject mErrorData;   /* JSON Type */
    private JSONObject mResponseDataJSON;   /* JSON Type */
    private final Map<String, Object> mResponseDataMap;    /* Map Type */
    private final String mMethodName;
    private final String mLogTag;

    /*
     * {
     *  "status": 1,
     *  "method_name": "~~~",
     *  "callback_id": "~~~",
     *  "is_keep_callback": false,
     *  "result": {
     *         "data": {
     *                 "SampleKey1": "SampleValue1",
     *                 "SampleKey2": "SampleValue2",
     *                  ....
     *         },
     *         "error": {
     *                 "error_code" : 0100,
     *                 "error_message" : "~~ ??",
     *                 "error_data" : {
     *                     "SampleKey3": "SampleValue3",
     *                     "SampleKey4": "SampleValue4",
     *                      ....
     *                 }
     *         }
     *  }
     * }
     * */

    private UnitySendObject(Builder builder) {
        // Fields are assigned by reference, so a JSONObject or Map passed to the Builder is the
        // same instance this object later reads and, for the JSON data, writes into.
        mCallbackId = builder.mCallbackId;
        mStatus = builder.mStatus;
        mbIsKeepCallback = builder.mbIsKeepCallback;

        mMethodName = builder.mMethodName;
        mErrorCode = builder.mErrorCode;
        mErrorMessage = builder.mErrorMessage;
        mErrorData = builder.mErrorData;
        mResponseDataJSON = builder.mResponseDataJSON;
        mResponseDataMap = builder.mResponseDataMap;
        mLogTag = builder.mLogTag;

    }

    /**
     * Builds the envelope and posts it. The string is sent even if a JSONException stops assembly
     * partway, so Unity then receives only the keys put before the failure.
     */
    public void SendUnityMessage() {
        JSONObject
            responseData = new JSONObject();
        try {

            JSONObject dataJObj = new JSONObject();
            JSONObject errorJObj = new JSONObject();

            // mResponse가 null 일 경우 Object 생성.
            if(mResponseDataJSON == null){
                mResponseDataJSON = new JSONObject();
            }

            // With org.json, putting a null value removes the key, so error fields that were never
            // set are left out of "error" instead of being sent as null.
            errorJObj.put("error_code",    mErrorCode);
            errorJObj.put("error_message", mErrorMessage);
            errorJObj.put("error_data", mErrorData);
            if(mResponseDataMap != null) {
                mapToJSON(mResponseDataJSON, mResponseDataMap);
            }
            dataJObj.put("data",  mResponseDataJSON);

            dataJObj.put("error", errorJObj);

            // 1 means success and 0 failure when the builder came from
            // CreateDefaultSendObjectBuilder; direct Builder callers pass any Integer.
            responseData.put("status", mStatus);
            responseData.put("method_name", mMethodName);
            responseData.put("callback_id", mCallbackId);
            responseData.put("is_keep_callback", mbIsKeepCallback);
            responseData.put("result", dataJObj);
        } catch (JSONException e) {
            JoypleLogger.d(mLogTag + " JSONException = %s", e.getMessage());
        }
        JoypleLogger.d(mLogTag + " " + mMethodName +" callback + " + responseData.toString());
        UnityPlayer.UnitySendMessage(PLUGIN_NAME, CALL_METHOD, responseData.toString());
    }

    /**
     * Copies each map entry into jsonObject, recursing when a value is itself a Map so that nested
     * maps become nested JSON objects. Other values, lists included, are put as they are. For
     * example {"a":1,"b":{"c":2}} adds "a" as 1 and "b" as a new JSONObject holding "c":2.
     */
    private void mapToJSON(JSONObject jsonObject, Map<String, Object> data){
        try {
            Set<String> key = data.keySet();
            for (Iterator i = key.iterator(); i.hasNext(); ) {
                // Keys are cast to String, so the map's keys must be strings.
                String k = (String)i.next();
                Object v = data.get(k);
                if (v instanceof java.util.Map) {
                    JSONObject nestedJson = new JSONObject();
                    mapToJSON(nestedJson, (Map<String, Object>)v);
                    jsonObject.put(k, nestedJson);
                } else {
                    jsonObject.put(k, v);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getCallbackId() {return mCallbackId;}

    public Integer getErrorCode() {return mErrorCode;}

    public String getErrorMessage() {return mErrorMessage;}

    public String getLogTag() {return mLogTag;}

    public String getMethodName() {return mMethodName;}

    /**
     * Before the first SendUnityMessage this is null unless JSON data was set. After a send it is
     * the exact object sent under "data", merged map entries included.
     */
    public JSONObject getResponseData() {return mResponseDataJSON;}

    public Integer getStatus() {return mStatus;}
}
