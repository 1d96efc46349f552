/*
 * Turns one JSON message from a web page into an action object for the native side. The
 * constructor does all the parsing: it reads a top-level deeplink, then enters the "joyple" object
 * for the action name and an optional param object with status, result, error and close flag.
 * Parsing stops at the first failure and only logs it, so fields not reached keep their defaults
 * and the getters never throw.
 */
package com.galvano.platform.common.webview.iternal;

import android.content.Intent;

import com.galvano.platform.common.internal.net.ServiceErrorType;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.JoypleUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JoypleWebActionData {
    private static String TAG = JoypleUtil.GetClassTagName(JoypleWebActionData.class);

    /**
     * Web - Game Action 타입
     */
    public enum eActionType {
        /***
         * 웹뷰 화면 종료 <br>
         */
        webview_close,

        /***
         * 로딩 중 종료<br>
         */
        webview_loading_close,
        webview_button,

        /***
         * 웹 페이지에서 계정 타입 요청<br>
         */
        change_auth_type,

        /***
         * PG 결제 완료<br>
         */
        pg_complete,

        /**
         * PG 결제 실패<br>
         */
        pg_fail,

        /**
         * WEBVIEW > NATIVE DATA 전송
         */
        send_data,
        /**
         * 휴대전화 본인인증 성공 시
         */
        cellPhone_verify,
        paycoUser_verify,
        /**
         * Payco 서비스 계정 탈퇴 시
         */
        paycoUser_withdraw,
        paycoUser_exchage_credit
    }

    /**
     * Stays 0 unless param carries a status; isSuccess accepts only exactly 1, so status 2 or a
     * missing param both read as failure.
     */
    private int mStatus;
    private int mErrorCode;
    private String mRawData;
    /***
     * Intent를 통해서 던져주는 DeepLink 값
     */
    private String mGameDeepLink;
    private String mType;
    private String mErrorMsg;
    /**
     * 종료 옵션 처리
     */
    private boolean mbCloseWebView;

    private eActionType mActionType;
    private JSONObject mParam;
    private JSONObject mResult;


    public boolean isSuccess() {
        return mStatus == 1;
    }


    public eActionType getActionType() {
        return mActionType;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Builds a new Intent on each call; the extra is an empty string when the JSON had no deeplink
     * key, and null when the raw data never parsed.
     */
    public Intent GetIntentData() {
        Intent intent = new Intent();
        intent.putExtra("deeplink", mGameDeepLink);
        return intent;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public JSONObject getParam() {
        return mParam;
    }

    public JSONObject getResult() {
        return mResult;
    }

    public boolean isCloseWebView() {
        return mbCloseWebView;
    }

    public JoypleWebActionData(String aRawData) {
        JoypleLogger.d(TAG + aRawData);

        // 이건, 페이지에서 들어오는 Param
        mRawData = aRawData;

        String actionName = "";
        JSONObject root;
        try {
            root = new JSONObject(aRawData);
            // Read before root is narrowed, because deeplink sits at the top level, outside the
            // joyple object.
            mGameDeepLink = root.optString("deeplink");
            root = root.optJSONObject("joyple");
            // With no joyple object only the deeplink is kept: action type stays null and both
            // isSuccess and isCloseWebView return false.
            if(root ==null){
                return;
            }
            mType = root.optString("type");
            actionName = root.optString("action");
            // valueOf needs the exact, case-sensitive constant name, so "webview_close" maps but
            // "WEBVIEW_CLOSE" or a missing action (empty string) throws and skips all param
            // parsing.
            mActionType = eActionType.valueOf(actionName);

            mParam = root.optJSONObject("param");
            // The close flag is read only inside this branch, where it defaults to true; with no
            // param it stays false.
            if (mParam != null) {
                mStatus = mParam.optInt("status", 0);
                mResult = mParam.optJSONObject("result");

                JSONObject errorObj = mParam.optJSONObject("error");
                if (errorObj != null) {
                    // Locale.US keeps the upper-casing the same on every device locale; a missing
                    // error_code is passed on as 0.
                    ServiceErrorType type = ServiceErrorType.getServerErrorType(errorObj.optString(
                            "error_type").toUpperCase(Locale.US));

                    mErrorCode = type.getErrorCode(errorObj.optInt("error_code"));
                    mErrorMsg = errorObj.optString("description");
                }

                // webview close
                mbCloseWebView = mParam.optBoolean("webview_close", true);
            }
        } catch (JSONException e) {
            JoypleLogger.e(TAG + "Json Parsing Error");
        } catch (IllegalArgumentException e) {
            JoypleLogger.e(TAG + "not find JOYPLE ACTION ENUM! (" + actionName + ")");
        }
    }
}
