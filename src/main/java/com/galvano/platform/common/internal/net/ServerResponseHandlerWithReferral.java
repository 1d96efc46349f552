/*
 * Turns a parsed server reply into a JoypleResult and hands it to the stored callback. onComplete
 * reads the top-level "status": 1 gives a success that carries the optional "result" object, and 0
 * gives a failure built from the "error" object. onFail turns a transport failure into a fail
 * result without reading any JSON. Each completed result is logged with the description given at
 * construction.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 서버 response 의 result 값을 파싱후 callback 호출
 */

public class ServerResponseHandlerWithReferral implements AsyncResponseListener {
    private final String mDesc;
    private final IJoypleResultCallback<JSONObject> mCallback;

    public ServerResponseHandlerWithReferral(String desc, IJoypleResultCallback<JSONObject> callback) {
        mDesc = desc;
        mCallback = callback;
    }

    @Override
    public void onComplete(JSONObject response) {
        JoypleResult.Builder<JSONObject> resultBuilder = new JoypleResult.Builder<>();
        // optInt returns 0 when "status" is missing or not a number, so such a reply takes the
        // error branch below.
        int status = response.optInt("status");
        if (status == 1) {
            try {
                resultBuilder.status(1);

                // A null or missing "result" leaves the content unset while the status stays 1; a
                // non-object value makes getJSONObject throw, which becomes error -611.
                if (!response.isNull("result")) {
                    resultBuilder.content(response.getJSONObject("result"));
                }
            } catch (JSONException exc) {
                resultBuilder.status(0)
                             .error(-611, exc.getMessage());
            }
        } else if (status == 0) {
            JSONObject errorJson = response.optJSONObject("error");
            if (errorJson != null) {
                // The "error_type" string selects a ServiceErrorType, and that type maps the
                // server's raw "error_code" to the code placed in the result.
                ServiceErrorType serverErrorType = ServiceErrorType.getServerErrorType(errorJson.optString(
                        "error_type"));
                int error = serverErrorType.getErrorCode(errorJson.optInt("error_code"));
                String errorMsg = errorJson.optString("description");
                resultBuilder.status(0).error(error, errorMsg);
            } else {
                resultBuilder.status(0)
                             .error(-611, "error param is null!!");
            }
        }

        JoypleResult<JSONObject> result = resultBuilder.build();

        JoypleLogger.i(mDesc + ", " + result);

        // The callback may be null; the result is still built and logged.
        if (mCallback != null) {
            mCallback.onResult(result);
        }
    }

    @Override
    public void onFail(OkHttpException excp) {
        // Unlike onComplete, this path writes nothing to the log.
        if (mCallback != null) {
            mCallback.onResult(JoypleResult.GetFailResult(excp.getErrorCode(), excp.getMessage()));
        }
    }
}
