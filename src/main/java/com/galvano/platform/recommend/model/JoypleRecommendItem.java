/*
 * Represents one recommended item and builds and sends its tracking log. Items come either from a
 * server response, through the first constructor, or from stored JSON, through the second. The
 * first constructor writes tracking id, type code and method type into the raw JSON, and the
 * second reads those same keys back, so getmRawData round-trips. getLogJson builds the payload
 * used by both log and the service's ViewLog. Once a payment key is set, its quantity comes from
 * the service's payment-key map.
 */
package com.galvano.platform.recommend.model;

import com.galvano.platform.account.net.Profile;
import com.galvano.platform.common.JoypleGameInfoManager;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.JoypleHttpCall;
import com.galvano.platform.common.internal.net.JoypleHttpRequest;
import com.galvano.platform.common.internal.net.ServerResponseHandler;
import com.galvano.platform.common.internal.net.http.HttpContentType;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.utils.JoypleUtil;
import com.galvano.platform.recommend.ItemType;
import com.galvano.platform.recommend.JoypleRecommendService;
import com.galvano.platform.recommend.LogType;
import com.galvano.platform.user.JoypleGameCharacter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoypleRecommendItem {

    private static final String TAG = JoypleUtil.GetClassTagName(JoypleRecommendItem.class);

    private final String mTrackingId;

    private final ItemType mItemType;

    private final int mMethodType;

    private final String mItemId;

    private final int mRank;

    private final JSONObject mRawData;

    private String mViewPosition = "";

    private int mQuantity = 1;

    private String mPaymentKey = "";

    /**
     * The passed rawData object itself is modified and kept, not copied.
     */
    public JoypleRecommendItem(String trackingId, ItemType itemType, int methodType, JSONObject rawData) {
        mTrackingId = trackingId;
        mItemType = itemType;
        mMethodType = methodType;
        // A missing "kind" gives "", and a missing "rank" gives 0.
        mItemId = rawData.optString("kind");
        mRank = rawData.optInt("rank");

        try {
            rawData.put("tracking_id", trackingId);
            // The type is stored as its integer code, which the JSON constructor decodes with
            // ItemType.valueOf, for example STATISTIC → 1 → STATISTIC.
            rawData.put("type", itemType.getValue());
            rawData.put("method_type", methodType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mRawData = rawData;
    }

    /**
     * Restores an item from JSON. A missing "quantity" yields the default 1. A missing or
     * unknown "type" yields ALGORITHM.
     */
    public JoypleRecommendItem(JSONObject rawData) {
        mTrackingId = rawData.optString("tracking_id");
        mItemId = rawData.optString("kind");
        mRank = rawData.optInt("rank");
        mMethodType = rawData.optInt("method_type");
        mItemType = ItemType.valueOf(rawData.optInt("type"));
        // A missing position or payment key becomes "". An empty payment key makes getQuantity use
        // mQuantity.
        mViewPosition = rawData.optString("item_view_position");
        mQuantity = rawData.optInt("quantity", 1);
        mPaymentKey = rawData.optString("payment_key");
        mRawData = rawData;

    }

    /**
     * Sends this single item, wrapped in a "logs" array, to the URL of the given log type. The
     * callback receives the server's status and error code and message, but not its content.
     */
    public void log(LogType logType, final IJoypleResultCallback<Void> callback) {
        try {
            final String requestUrl = logType.getUrl();
            JSONObject reqParam = new JSONObject();
            JSONArray logArray = new JSONArray();
            logArray.put(getLogJson());
            reqParam.put("logs", logArray);

            JoypleHttpCall.call(new JoypleHttpRequest.Builder(requestUrl)
                    .method(HttpMethod.POST).contentType(HttpContentType.JSON)
                    .parameters(reqParam)
                    .build(), new ServerResponseHandler(TAG + "log", new IJoypleResultCallback<JSONObject>() {
                @Override
                public void onResult(JoypleResult<JSONObject> result) {
                    callback.onResult(new JoypleResult.Builder<Void>()
                            .status(result.getStatus())
                            .error(result.getErrorCode(), result.getErrorMessage())
                            .build());
                }
            }));
        } catch (JSONException e) {
            callback.onResult(JoypleResult.GetFailResult(-611, "json parser error!!"));
        }
    }

    /**
     * Any JSONException is ignored, so the object may be partly filled. user_game_level is left
     * out when there is no current character.
     */
    public JSONObject getLogJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("tracking_id", mTrackingId);
            json.put("item_game_id", mItemId);
            json.put("userkey", Profile.INSTANCE.getLoginUserKey());
            json.put("rank", mRank);
            json.put("item_view_position", mViewPosition);
            json.put("payment_key", mPaymentKey);
            // Uses getQuantity rather than the field, so a payment key switches the source of the
            // value.
            json.put("quantity", getQuantity());

            JoypleGameCharacter playerInfo = JoypleGameInfoManager.GetInstance().getCurGameCharacterInfo();

            if(playerInfo != null) {
                json.put("user_game_level", playerInfo.getLevel());
            }

        } catch (JSONException e) {
        }
        return json;
    }

    public String getItemId() {
        return mItemId;
    }

    public ItemType getItemType() {
        return mItemType;
    }

    public int getMethodType() {
        return mMethodType;
    }

    public String getPaymentKey() {
        return mPaymentKey;
    }

    /**
     * Example: an empty payment key returns mQuantity. Key "p1" recorded with 3 returns 3. A key
     * that was set but never recorded (quantity 1, or recommend never used) returns 1, regardless
     * of mQuantity.
     */
    public int getQuantity() {
        if (mPaymentKey.isEmpty()) {
            return mQuantity;
        } else {
            Integer quantity = JoypleRecommendService.GetInstance().getQuantityWithPaymentKey(mPaymentKey);

            if(quantity == null) {
                return 1;
            } else {
                return quantity;
            }
        }
    }

    public int getRank() {
        return mRank;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public String getViewPosition() {
        return mViewPosition;
    }

    /**
     * Returns the object passed to the constructor, including any keys the constructor added to
     * it.
     */
    public JSONObject getmRawData() {
        return mRawData;
    }

    /**
     * A non-empty key makes getQuantity read the service's map instead of mQuantity.
     */
    public void setPaymentKey(String paymentKey) {
        mPaymentKey = paymentKey;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public void setViewPosition(String viewPosition) {
        mViewPosition = viewPosition;
    }

    @Override
    public String toString() {
        return "JoypleRecommendItem{" +
                "mTrackingId='" + mTrackingId + '\'' +
                ", mItemType=" + mItemType +
                ", mMethodType=" + mMethodType +
                ", mItemId='" + mItemId + '\'' +
                ", mRank=" + mRank +
                '}';
    }
}
