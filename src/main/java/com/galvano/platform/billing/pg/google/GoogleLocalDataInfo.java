/*
 * Records one Google purchase together with the in-app item it was requested for, stamped with a
 * save time, so it can be written to local storage and restored later. GoogleLocalDataManager
 * stores getInfoJson output as strings, rebuilds objects through the JSON constructor, keys them
 * by getUniqID and drops them once isDeleteData reports that they have expired. New records come
 * from the Builder, which stamps the current time, while restored ones keep their stored time.
 */
package com.galvano.platform.billing.pg.google;

import com.android.billingclient.api.Purchase;
import com.galvano.platform.billing.JoypleInAppItem;
import com.galvano.platform.common.log.JoypleLogger;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 구글 결제 로컬에 임시 저장할 정보
 */
public class GoogleLocalDataInfo {
    /**
     * Age limit in whole calendar days; data is dropped only when the day difference is strictly
     * greater than this.
     */
    private static final int DELETE_TERM = 4;

    private static final String TAG = "[GoogleLocalDataInfo] ";

    private JoypleInAppItem mJoypleInAppItem;
    private Purchase mGooglePurchase;

    private long mSaveTime;

    static Builder newBuilder() {
        return new Builder();
    }

    private GoogleLocalDataInfo(Builder builder) {
        this.mJoypleInAppItem = builder.joypleInAppItem;
        this.mGooglePurchase = builder.googlePurchase;
        // The save time is set at build time, not taken from the builder, so each new record
        // starts its expiry window now.
        this.mSaveTime = System.currentTimeMillis();
    }

    public GoogleLocalDataInfo(JSONObject jsonObject) {
        this.mJoypleInAppItem = JoypleInAppItem.createJoypleInAppItemWithJson(jsonObject.optJSONObject("jopyle_inapp"));
        // A missing "local_date" reads as 0, so such a record counts as thousands of days old and
        // is deleted on the next load.
        this.mSaveTime = jsonObject.optLong("local_date");

        // If the stored purchase JSON cannot be parsed, the JSONException leaves mGooglePurchase
        // null, and the getters fall back to empty strings.
        try {
            this.mGooglePurchase = new Purchase(jsonObject.optString("google_purchase"),
                    jsonObject.optString("google_signature"));
        } catch(JSONException e) {}
    }


    /**
     * 삭제 서비스에서 판단할 현재시간과 저장된 시간과 차이가 임계치 이상 넘었는지 판단한다.
     * @return true : 삭제 해야하는 데이터, false : 삭제 할 수 없는 데이터
     */
    public boolean isDeleteData() {
        long curTime = System.currentTimeMillis();

        JoypleLogger.d(TAG + "[ curTime : %d, day : %d ], [saveTime : %d, day :%d ]", curTime, TimeUnit.MILLISECONDS.toDays(curTime),
                mSaveTime, TimeUnit.MILLISECONDS.toDays(mSaveTime));

        // Both times are truncated to days since the epoch (UTC) before subtracting. For example,
        // saved on day 100 and checked on day 105 gives 5 > 4, so delete; checked on day 104 gives
        // 4, so keep.
        return ((TimeUnit.MILLISECONDS.toDays(curTime) - TimeUnit.MILLISECONDS.toDays(mSaveTime)) > DELETE_TERM);
    }

    /**
     * json 형태로 값을 리턴 한다.
     */
    public String getInfoJson() {
        // The keys written here, "jopyle_inapp", "google_purchase", "google_signature" and
        // "local_date", must match those read by the JSON constructor, or restored records lose
        // fields.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("jopyle_inapp", mJoypleInAppItem != null ? mJoypleInAppItem.getInfoWithJson(): "");
            jsonObject.put("google_purchase", mGooglePurchase != null ? mGooglePurchase.getOriginalJson(): "");

            jsonObject.put("google_signature", mGooglePurchase != null ? mGooglePurchase.getSignature() : "");
            jsonObject.put("local_date", mSaveTime);

        } catch (Exception e) {
            // do nothing..
        }

        return jsonObject.toString();
    }

    /**
     * 데이터 구분 키값을 리턴 한다.
     */
    public String getUniqID() {
        // Builds "paymentKey#orderId", e.g. "PK1#GPA.1". A record with no purchase gives "PK1#",
        // which is the form deletePurchaseData(String) looks up.
        return (mJoypleInAppItem != null ? mJoypleInAppItem.getPaymentKey(): "")
                + "#" + (mGooglePurchase != null ? mGooglePurchase.getOrderId(): "");
    }

    public String getOrderID() {
        return mGooglePurchase != null ? mGooglePurchase.getOrderId(): "";
    }

    public String getPaymentKey() {
        return mJoypleInAppItem != null ? mJoypleInAppItem.getPaymentKey():"";
    }

    public String getProductID() {
        return mJoypleInAppItem != null ? mJoypleInAppItem.getProductId(): "";
    }

    public String getGoogleDeveloperPayload() {
        return mJoypleInAppItem != null ? mJoypleInAppItem.getPGDeveloperPayload(): "";
    }

    public long getSaveTime() {
        return mSaveTime;
    }

    public JoypleInAppItem getRequestInappItem() {
        return mJoypleInAppItem;
    }

    public Purchase getGooglePurchase() {
        return mGooglePurchase;
    }

    @Override
    public String toString() {
        return "{\n"
                + "SaveTime : " + mSaveTime + "\n"
                + "JoypleInappItem : " + mJoypleInAppItem + "\n"
                + "Google Purchase : " + mGooglePurchase + "\n"
                + '}';
    }

    public static class Builder {
        /**
         * Set by state() but not passed to the constructed object.
         */
        private int state;
        private JoypleInAppItem joypleInAppItem;

        private Purchase googlePurchase;

        public Builder() {}

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder joypleInAppItem(JoypleInAppItem inAppItem) {
            this.joypleInAppItem = inAppItem;
            return this;
        }

        public Builder googlePurchase(Purchase purchase) {
            this.googlePurchase = purchase;
            return this;
        }

        public GoogleLocalDataInfo build() {
            return new GoogleLocalDataInfo(this);
        }
    }
}
