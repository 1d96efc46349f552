/*
 * Broadcasts SDK status events to registered callbacks through one lazily created instance; the
 * events cover policy, auth, billing and survey stages, and each enum constant carries a string
 * name. Adding, removing and notifying all synchronize on the same lock, and notification walks a
 * copy of the callback list.
 */
package com.galvano.platform.common;

import com.galvano.platform.common.log.JoypleLogger;

import java.util.ArrayList;
import java.util.List;

public class JoypleStatusManager {

    /**
     * The holder class is loaded by the JVM only on the first call here, so the single instance is
     * created once and lazily without explicit locking.
     */
    public static JoypleStatusManager GetInstance() {
        return JoypleStatusHolder.instance;
    }

    private static final class JoypleStatusHolder {
        public static final JoypleStatusManager instance = new JoypleStatusManager();
    }

    /**
     * Callbacks keep registration order and duplicates are allowed, so a callback added twice is
     * notified twice and needs two removals, since ArrayList.remove drops only the first match.
     */
    private List<IStatusCallback> mJoypleStatusCallback = new ArrayList<>();
    private final Object mAsyncInProgressLock = new Object();

    public interface IStatusCallback {
        // 상태값 변화 콜백
        void notityStatus(Status status);
    }

    public enum Status {
        JOYPLE_POLICY_START("OnPolicyStart"),
        JOYPLE_POLICY_SHOW("OnPolicyShow"),
        JOYPLE_POLICY_END("OnPolicyEnd"),
        JOYPLE_AUTH_SHOW("OnAuthShow"),
        BILLING_EXTERNAL_PURCHASE("OnExternalPurchase"),
        BILLING_GOOGLE_PENDING_SUCCESS("OnGooglePendingSuccess"),
        SURVEY_EXPIRED("OnSurveyExpired"),
        SURVEY_ALREADY_JOINED("OnSurveyAlreadyJoined"),
        SURVEY_START("OnSurveyStart"),
        SURVEY_CANCEL("OnSurveyCancel"),
        SURVEY_END("OnSurveyEnd"),

        ;

        /**
         * Event name returned by getValue; for example, SURVEY_END gives "OnSurveyEnd".
         */
        private String mValue;

        Status(String value) {
            this.mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Joyple Manager Constructor
     */
    private JoypleStatusManager() {
    }

    /**
     * Status Listener 추가.
     * @param callback
     */
    public void addStatusCallback(IStatusCallback callback) {
        synchronized (mAsyncInProgressLock) {
            mJoypleStatusCallback.add(callback);
        }
    }

    /**
     * Status Listener 에서 제거.
     * @param callback
     */
    public void removeStatusCallback(IStatusCallback callback) {
        synchronized (mAsyncInProgressLock) {
            JoypleLogger.d("JoypleStatusManager remove");
            mJoypleStatusCallback.remove(callback);
        }
    }

    /**
     * 상태 변화에 대한 특정 Status Callback 으로 알림
     * @param status
     */
    public void notityStatus(Status status) {
        // Other threads calling add or remove wait here until every callback has returned.
        synchronized (mAsyncInProgressLock) {
            JoypleLogger.d("JoypleStatusManager + Test status cnt : " + mJoypleStatusCallback.size());
            // Iterating a copy lets a callback add or remove itself during delivery: the lock is
            // reentrant on the same thread, and the change hits the live list rather than the
            // copy, so no ConcurrentModificationException occurs and the change applies from the
            // next notification.
            for(IStatusCallback callback : new ArrayList<>(mJoypleStatusCallback)) {
                callback.notityStatus(status);
            }
        }
    }
}
