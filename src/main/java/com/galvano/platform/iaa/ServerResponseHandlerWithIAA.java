/*
 * Turns HTTP replies into JoypleResult callbacks: a success passes the JSON body through, and a
 * failure reports the server's "error" object code and message when the body carries one,
 * otherwise the exception's own error code and message.
 */
package com.galvano.platform.iaa;

import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.internal.net.http.ResponseListener;

import org.json.JSONObject;

public class ServerResponseHandlerWithIAA implements ResponseListener {
    private final String mDesc;
    private final IJoypleResultCallback<JSONObject> mCallback;

    public ServerResponseHandlerWithIAA(final String desc, final IJoypleResultCallback<JSONObject> callback) {
        mDesc = desc;
        mCallback = callback;
    }

    @Override
    public void onComplete(JSONObject response) {
        if (mCallback != null) {
            mCallback.onResult(JoypleResult.GetSuccessResult(response));
        }
    }

    @Override
    public void onFail(OkHttpException e) {
        int errorCode = e.getErrorCode();
        String errorMessage = e.getMessage();
        // Any exception thrown in this block, such as from a body that is not JSON, is caught
        // below and reports the exception's code and message instead.
        try {
            String r = e.getResponse();
            JSONObject json = new JSONObject(r);
            JSONObject errObj = json.optJSONObject("error");

            if(errObj == null){
                mCallback.onResult(JoypleResult.GetFailResult(errorCode, errorMessage));
                return;
            }
            // A missing or non-numeric service_code makes parseInt throw, so the reply falls back
            // to the exception's code.
            final int serviceCode = Integer.parseInt(errObj.optString("service_code"));
            final String message = errObj.optString("message");


            if (mCallback != null) {
                mCallback.onResult(JoypleResult.GetFailResult(serviceCode, message));
            }
        }catch (Exception ignored){
            if (mCallback != null) {
                mCallback.onResult(JoypleResult.GetFailResult(errorCode, errorMessage));
            }
        }
    }
}
