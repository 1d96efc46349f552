/*
 * Turns the server's JSON envelope into a JoypleResult<JSONObject>. Status 1 is a success whose
 * content is the "result" object, and status 0 is a failure described by the "error" object. The
 * outcome is logged with the description before the optional callback receives it. Transport
 * failures skip the envelope and use the exception's code and message.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerResponseHandler implements AsyncResponseListener {
    private final String mDesc;
    private final IJoypleResultCallback<JSONObject> mCallback;

    public ServerResponseHandler(String desc, IJoypleResultCallback<JSONObject> callback) {
        mDesc = desc;
        mCallback = callback;
    }

    @Override
    public void onComplete(JSONObject jsonObject) {
        JoypleResult.Builder<JSONObject> builder = new JoypleResult.Builder<>();
        // optInt yields 0 when status is missing or not numeric, so such responses take the
        // failure branch.
        int status = jsonObject.optInt("status");

        if(status == 1) {
            try {
                builder.status(1);
                // A missing or JSON-null result gives a success with no content. A result that is
                // not an object makes getJSONObject throw, which turns the outcome into a failure
                // with code 0 and the exception message.
                if(!jsonObject.isNull("result")) {
                    JSONObject result = jsonObject.getJSONObject("result");
                    builder.content(result);
                }

            }catch (JSONException err) {
                builder.status(0).error(0, err.getMessage());
            }
        }
        else if(status == 0) {
            // These defaults apply when the error object is absent, so {"status":0} becomes -400
            // with "Json parsing error". When the object is present, a missing errorCode reads as
            // 0 and a missing errorType as an empty string.
            int errorCode = -400;
            String errorType = "Json parsing error";
            JSONObject data = null;

            JSONObject error = jsonObject.optJSONObject("error");
            if(error != null) {
                errorCode = error.optInt("errorCode");
                errorType = error.optString("errorType");
                // data stays null unless the error object holds an object under "data".
                data = error.optJSONObject("data");
            }

            builder.status(0).error(errorCode, errorType, data);
        }

        // A status other than 0 or 1 reaches here with neither status nor error set on the
        // builder.
        JoypleResult<JSONObject> result = builder.build();
        JoypleLogger.i(mDesc + ", "+ result);

        if(mCallback != null) {
            mCallback.onResult(result);
        }
    }

    @Override
    public void onFail(OkHttpException exception) {
        if(mCallback != null) {
            mCallback.onResult(JoypleResult.GetFailResult(exception.getErrorCode(), exception.getMessage()));
        }
    }
}
