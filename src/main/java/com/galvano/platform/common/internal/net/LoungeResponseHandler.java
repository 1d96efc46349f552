/*
 * Adapts raw HTTP outcomes to an IJoypleResultCallback<JSONObject> without checking any status
 * field. Every completed response is a success carrying the whole JSON. A failure reports the
 * exception's code and message unless the error body supplies its own.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;

import org.json.JSONObject;

public class LoungeResponseHandler implements AsyncResponseListener {
    private final String mDesc;
    private final IJoypleResultCallback<JSONObject> mCallback;

    public LoungeResponseHandler(String desc, IJoypleResultCallback<JSONObject> callback) {
        mDesc = desc;
        mCallback = callback;
    }

    @Override
    public void onComplete(JSONObject jsonObject) {
        if(mCallback != null) {
            mCallback.onResult(JoypleResult.GetSuccessResult(jsonObject));
        }
    }

    @Override
    public void onFail(OkHttpException exception) {
        // Starts from the exception's code and message. A JSON error body containing error_code
        // overrides both, so {"error_code":1002,"error_type":"X"} yields code 1002 and message
        // "X". A missing error_type keeps the exception message, and a body that is not JSON
        // leaves both values unchanged.
        int code = exception.getErrorCode();
        String errorType = exception.getMessage();

        try {
            if (exception.getResponse() != null) {
                String response = exception.getResponse();
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("error_code")) {
                    code = jsonObject.optInt("error_code", code);
                    errorType = jsonObject.optString("error_type", errorType);
                }
            }
        } catch (Exception ignored) {}

        // With a null callback the result is dropped.
        if(mCallback != null) {
            mCallback.onResult(JoypleResult.GetFailResult(code, errorType));
        }
    }
}
