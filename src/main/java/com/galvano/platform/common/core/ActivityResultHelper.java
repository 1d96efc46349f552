/*
 * Routes activity results to one-shot listeners keyed by request code. startActivityForResult
 * launches an intent and stores its listener in a static concurrent map. handleOnActivityResult
 * later takes the listener out by request code, calls it with the result code and data, and
 * reports whether one was found. The integer constants are named codes in the 15002–15024 range.
 */
package com.galvano.platform.common.core;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ConcurrentHashMap;

public class ActivityResultHelper {

    /**
     * Holds one listener per request code: a later put with the same code replaces the earlier
     * listener, which then never fires. ConcurrentHashMap rejects a null listener with a
     * NullPointerException.
     */
    public static ConcurrentHashMap<Integer, ActivityResultListener> mActivityResultListeners = new ConcurrentHashMap<>();

    public static final int JOYPLE_DUPLICATION_ACCOUNT          = 15009;
    public static final int JOYPLE_PROFILE_EMAIL_PASSWORD_CHANGED       = 15008;

    public static final int UI_WEBVIEW_REQUEST_CODE                 = 15013;
    public static final int UI_MAIN_REQUEST_CODE                    = 15002;
    public static final int UI_WEBVIEW_FILEUPLOAD_REQUEST_CODE      = 15003;
    public static final int UI_CUSTOMER_SERVICE_CODE                = 15017;
    public static final int UI_WEBVIEW_PLAY_STORE                   = 15019;
    public static final int UI_Exchange_PAYCO                       = 15020;

    public static final int JOYPLE_RESULT_JOIN_UI_SUCCESS           = 15011;
    public static final int JOYPLE_RESULT_LOGIN_UI_SUCCESS          = 15010;
    public static final int JOYPLE_RESULT_LOGIN_UI_SUCCESS_FACEBOOK = 15021;
    public static final int JOYPLE_RESULT_LOGIN_UI_FAIL             = 15012;
    public static final int JOYPLE_RESULT_LOGIN_UI_FAIL_MAINTENANCE = 15018;
    public static final int JOYPLE_RESULT_UI_SUCCESS                = 15021;
    public static final int JOYPLE_RESULT_UI_FAIL                   = 15022;
    public static final int JOYPLE_DUPLICATION_ERROR                = 15019;

    public static final int UI_JOYPLE_CHINESE_REALNAME_REQUEST_CODE = 15014;
    public static final int UI_JOYPLE_CHINESE_REALNAME_SUCCESS      = 15015;
    public static final int UI_JOYPLE_CHINESE_REALNAME_FAIL         = 15016;
    public static final int UI_JOYPLE_POLICY_UI_CODE                = 15018;
    public static final int JOYPLE_RESULT_SURVEY_UI_SUCCESS         = 15023;
    public static final int JOYPLE_RESULT_SURVEY_UI_FAIL            = 15024;

    // Joyple SDK 에서 실행한 꺼를 받고 싶을때 사용
    public interface ActivityResultListener {
        /**
         * Only the result code and data are passed, because the request code was already used to
         * pick this listener.
         */
        public void onActivityResult(int resultCode, Intent data);
    }

    public static final int QUIT_COMPLETE_CODE = 15004;

    public static void listenForActivityResult(int reqCode, ActivityResultListener listener) {
        mActivityResultListeners.put(reqCode, listener);
    }

    public static boolean handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Using remove rather than get means each listener fires at most once, and a second result
        // with the same code finds nothing and returns false.
        ActivityResultListener listener = mActivityResultListeners.remove(requestCode);

        if (listener != null) {
            listener.onActivityResult(resultCode, data);
            return true;
        }

        // False tells the caller that no listener claimed this request code, so the caller can
        // handle the result itself.
        return false;
    }

    public static void startActivityForResult(Activity currentActivity, int requestCode, Intent intent,
                                              ActivityResultListener listener) {
        // The listener is stored under requestCode and is reached only when handleOnActivityResult
        // is later called with that same code.
        currentActivity.startActivityForResult(intent, requestCode);
        listenForActivityResult(requestCode, listener);
    }
}
