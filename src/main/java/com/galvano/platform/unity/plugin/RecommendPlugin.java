/*
 * Bridges Unity calls to the Joyple.Recommend service. Each entry point takes plain strings or
 * ints from the Unity side and turns JSON text into recommend request and item models. It then
 * either returns a JSON string at once or answers later through UnitySendObject, keyed by the
 * caller's callbackID. The asynchronous methods relay the service result unchanged from its
 * callback. When input cannot be parsed, they instead send a fail result with code -611 and the
 * exception message. GetItems and GetUserPurchasePower return an empty string when there is
 * nothing to serialize or building the JSON fails.
 */
package com.galvano.platform.unity.plugin;

import com.galvano.platform.Joyple;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.recommend.ItemType;
import com.galvano.platform.recommend.LogType;
import com.galvano.platform.recommend.model.JoypleRecommendItem;
import com.galvano.platform.recommend.model.JoypleRecommendRequestParam;
import com.galvano.platform.recommend.model.JoypleRecommendUserPurchasePower;
import com.galvano.platform.unity.UnityCommon;
import com.galvano.platform.unity.UnitySendObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendPlugin extends UnityCommon {
    private static final String TAG = JoypleUtil.GetClassTagName(RecommendPlugin.class);

    /**
     * Parses requestItem as one JSON object into request parameters and forwards them, so
     * requestItem must be an object, not an array or a bare value.
     */
    public static void RequestInfo(String requestItem, String callbackID) {
        JoypleLogger.v("%sRequestInfo ( requestItem %s, callbackId : %s )", TAG, requestItem, callbackID);
        try {
            JSONObject field = new JSONObject(requestItem);
            JoypleRecommendRequestParam paramList = new JoypleRecommendRequestParam(field);

            Joyple.Recommend.RequestInfo(paramList, new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> joypleResult) {
                    UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "RequestInfo(requestItem, callbackId)", joypleResult)
                            .build()
                            .SendUnityMessage();
                }
            });
        }
        catch (Exception e) {
            // The catch takes any Exception, not only JSON errors, so a bad request string or
            // anything thrown while building or submitting the request reaches Unity as fail code
            // -611 with the exception's message.
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "RequestInfo(requestItem, callbackId)", JoypleResult.GetFailResult(-611, e.getMessage()))
                    .build()
                    .SendUnityMessage();
        }
    }

    /**
     * Returns the items of the given type as {"result":[...]}, built from each item's raw data, or
     * an empty string if JSON building fails.
     */
    public static String GetItems(int itemType) {
        // itemType goes through ItemType.valueOf(int), so Unity passes the enum's numeric code
        // rather than its name.
        List<JoypleRecommendItem> recommendItemArrayList = Joyple.Recommend.GetItems(ItemType.valueOf(itemType));
        try {
            JSONObject responseData = new JSONObject();
            JSONArray list = new JSONArray();
            // The loop runs over a copy of the returned list, as it stood at this point. Null
            // entries are skipped, so three items with one null yield a two-element array.
            ArrayList<JoypleRecommendItem> cacheList = new ArrayList<>(recommendItemArrayList);
            for (JoypleRecommendItem data : cacheList) {
                if (data != null) {
                    list.put(data.getmRawData());
                }
            }
            responseData.put("result", list);
            return responseData.toString();
        }
        catch (JSONException e) {
            return "";
        }
    }

    /**
     * Returns the purchase power's raw JSON as text. Either a missing object or missing raw data
     * gives an empty string, which the Unity side has to read as no data.
     */
    public static String GetUserPurchasePower() {
        JoypleRecommendUserPurchasePower purchasePower =Joyple.Recommend.GetUserPurchasePower();
        if (purchasePower == null)
            return "";

        if (purchasePower.getRawData() == null)
            return "";

        return purchasePower.getRawData().toString();
    }

    /**
     * Expects data shaped as {"recommend_items":[{...},...]}. Each array element becomes one
     * JoypleRecommendItem, and the whole list is logged as viewed in a single service call.
     */
    public static void ViewLog(String data, String callbackID) {
        JoypleLogger.v("%sLog ( data : %s, callbackId : %s )", TAG, data, callbackID);
        try {
            JSONObject field = new JSONObject(data);
            // getJSONArray throws when the key is absent or not an array, which lands in the catch
            // below instead of sending an empty list.
            JSONArray packageItems = field.getJSONArray("recommend_items");
            List<JoypleRecommendItem> items = new ArrayList<>();
            for( int idx = 0; idx < packageItems.length(); idx++){
                items.add(new JoypleRecommendItem(packageItems.getJSONObject(idx)));
            }

            Joyple.Recommend.ViewLog(items, new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> joypleResult) {
                    UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "ViewLog(viewPosition, items, callbackId)", joypleResult)
                            .build()
                            .SendUnityMessage();
                }
            });
        }
        catch (JSONException e) {
            // Only JSONException is caught here, so parse failures are reported as -611 while
            // other exceptions propagate to the caller.
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "ViewLog(viewPosition, items, callbackId)", JoypleResult.GetFailResult(-611, e.getMessage()))
                    .build()
                    .SendUnityMessage();
        }
    }

    /**
     * Logs a single item: data is one item's JSON, type selects the LogType by numeric code, and
     * the item itself issues the log call.
     */
    public static void Log(int type, String data, String callbackID) {
        JoypleLogger.v("%sLog ( type : %d, data : %s, callbackId : %s )", TAG, type, data, callbackID);
        try {
            LogType logType = LogType.valueOf(type);
            JSONObject field = new JSONObject(data);
            JoypleRecommendItem item = new JoypleRecommendItem(field);
            item.log(logType, new IJoypleResultCallback<Void>() {
                @Override
                public void onResult(JoypleResult<Void> joypleResult) {
                    UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "Log(type, viewPosition, data, callbackId)", joypleResult)
                            .build()
                            .SendUnityMessage();
                }
            });
        }
        catch (JSONException e) {
            // As in ViewLog, a malformed data string is answered with -611 before any log call is
            // made.
            UnitySendObject.CreateDefaultSendObjectBuilder(callbackID, "Log(type, viewPosition, data, callbackId)", JoypleResult.GetFailResult(-611, e.getMessage()))
                    .build()
                    .SendUnityMessage();
        }
    }
}
