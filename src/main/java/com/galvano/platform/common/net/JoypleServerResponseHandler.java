/*
 * Turns the server's JSON reply envelope into a JoypleResult and hands it to the optional
 * callback, logging it with the description first. A "status" of 1 means success, with the
 * "result" object as content; a status of 0 means failure, with an error code and type taken from
 * "error". Transport failures arrive through onFail as code -1 and carry the exception message.
 */
package com.galvano.platform.common.net;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.internal.net.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JoypleServerResponseHandler implements ResponseListener {
    private String _desc;
    private IJoypleResultCallback<JSONObject> _callback;

    public JoypleServerResponseHandler(String desc, IJoypleResultCallback<JSONObject> callback) {
        this._desc = desc;
        this._callback = callback;
    }

    @Override
    public void onComplete(JSONObject data) {
        JoypleResult.Builder<JSONObject> builder = new JoypleResult.Builder<>();

        // 응답 result status 값
        int apiStatus = data.optInt("status");
        if (apiStatus == ResponseListener.API_SUCCESS) {
            try {
                builder.status(1);

                // A present but null "result" gives success with no content; a "result" that is
                // not a JSON object throws and turns the reply into failure code 0.
                if (!data.isNull("result")) {
                    builder.content(data.getJSONObject("result"));
                }

            } catch (JSONException e) {
                builder.status(0).error(0, e.getMessage());
            }
        } else if (apiStatus == ResponseListener.API_FAILED) {
            JSONObject error = data.optJSONObject("error");
            // A missing "error" object yields error code 0 and an empty error type.
            if (error == null) {
                error = new JSONObject();
            }
            int errorCode = error.optInt("errorCode");
            String errorType = error.optString("errorType");
            builder.status(0).error(errorCode, errorType);
        }

        JoypleResult<JSONObject> result = builder.build();
        JoypleLogger.d(_desc + ", " + result.toString());

        // With no callback, the result is only logged.
        if (_callback != null) {
            _callback.onResult(result);
        }
    }

    @Override
    public void onFail(OkHttpException exception) {
        if (_callback != null) {
            _callback.onResult(JoypleResult.GetFailResult(-1, exception.getMessage()));
        }
    }
}
