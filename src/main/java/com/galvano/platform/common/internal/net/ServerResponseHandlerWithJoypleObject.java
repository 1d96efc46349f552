/*
 * Handles the same server envelope as ServerResponseHandler, but converts a successful response
 * into the JoypleObject subclass given at construction, and failure results carry no data object.
 * The class token is needed at run time to cast the parsed object and to read its InnerObject
 * annotation.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.account.model.annotation.InnerObject;
import com.galvano.platform.account.model.common.JoypleObject;
import com.galvano.platform.common.core.IJoypleResultCallback;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.log.JoypleLogger;

import org.json.JSONObject;

public class ServerResponseHandlerWithJoypleObject<T extends JoypleObject> implements AsyncResponseListener {
    private final String mDesc;
    private final IJoypleResultCallback<T> mCallback;
    private final Class<T> mJoypleObjectClass;

    public ServerResponseHandlerWithJoypleObject(String desc, IJoypleResultCallback<T> callback, Class<T> cls) {
        mDesc = desc;
        mCallback = callback;
        mJoypleObjectClass = cls;
    }


    @Override
    public void onComplete(JSONObject jsonObject) {
        JoypleResult.Builder<T> builder = new JoypleResult.Builder<>();
        // A missing or non-numeric status reads as 0 and takes the failure branch.
        int status = jsonObject.optInt("status");

        if(status == 1) {
            builder.status(1);

            // The factory wraps the whole response, not only a result field, and views it first as
            // a plain JoypleObject.
            JoypleObject obj = JoypleObject.Factory.create(jsonObject).cast(JoypleObject.class);

            T result = null;

            // Classes marked with InnerObject are read from a nested object of the response
            InnerObject annotation = mJoypleObjectClass.getAnnotation(InnerObject.class);
            if (annotation == null) {
                // Without the annotation, the top-level response object itself is cast to the
                // target class.
                result = obj.cast(mJoypleObjectClass);
            } else {
                result = obj.getInnerObject(mJoypleObjectClass);
            }

            builder.content(result);
        }
        else if(status == 0) {
            // A missing error object yields -400 with "Json parsing error". A present one reads
            // absent fields as 0 and an empty string, and any "data" entry is not carried over.
            int errorCode = -400;
            String errorType = "Json parsing error";

            JSONObject error = jsonObject.optJSONObject("error");
            if(error != null) {
                errorCode = error.optInt("errorCode");
                errorType = error.optString("errorType");
            }

            builder.status(0).error(errorCode, errorType);
        }

        JoypleResult<T> result = builder.build();
        // Success and failure results are both logged with the description before the callback,
        // which may be null.
        JoypleLogger.i(mDesc + ", "+ result);

        if(mCallback != null) {
            mCallback.onResult(result);
        }
    }

    @Override
    public void onFail(OkHttpException exception) {
        if(mCallback != null) {
            // Transport failures bypass the envelope and pass the exception's code and message
            // straight through.
            mCallback.onResult(JoypleResult.GetFailResult(exception.getErrorCode(), exception.getMessage()));
        }
    }
}
