/*
 * Runs one HttpRequest through OKHttpTemplate and yields JSON. call runs the request on a
 * background thread and reports to an AsyncResponseListener. get blocks the caller and returns a
 * JSONObject in every case. Both map failures the same way: a socket timeout becomes -1001, other
 * unexpected exceptions -1000, and HTTP errors keep the OkHttpException code.
 */
package com.galvano.platform.common.internal.net.http;

import com.galvano.platform.common.core.JoypleThreadManager;
import com.galvano.platform.common.log.JoypleLogger;
import com.galvano.platform.common.utils.ObjectUtils;

import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONRequestRunner {
    private final HttpRequest mRequest;

    public JSONRequestRunner(HttpRequest request) {
        mRequest = request;
    }

    public void call(AsyncResponseListener responseListener) {
        AsyncHttpClient client = new AsyncHttpClient(mRequest, responseListener);
        JoypleThreadManager.GetInstance().execute(JoypleThreadManager.EThreadType.DEFAULT, client);
    }

    /**
     * Throws nothing on failure; it returns either the server JSON or an error object shaped like
     * {"status":0,"error":{"errorCode":..,"errorType":..}}.
     */
    public JSONObject get() {
        OKHttpTemplate template = new OKHttpTemplate(mRequest);

        try {
            String responseStr = template.getResponse();
            return new JSONObject(responseStr);
        } catch (SocketTimeoutException e) {
            return getErrorException(-1001, e.getMessage());
        } catch (OkHttpException e) {
            // An HTTP error whose body is JSON returns the server's own body; a body that is empty
            // or not JSON falls back to the generated error object.
            if (!ObjectUtils.isEmpty(e.getResponse())) {
                try {
                    return new JSONObject(e.getResponse());
                } catch (Exception jsonException) {
                    return getErrorException(e.getErrorCode(), e.getMessage());
                }
            }
            return getErrorException(e.getErrorCode(), e.getMessage());
        } catch (Exception e) {
            return getErrorException(-1000, e.getMessage());
        }
    }

    private JSONObject getErrorException(int errorCode, String errorType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", 0);

            JSONObject errorObject = new JSONObject();
            errorObject.put("errorCode", errorCode);
            // The "errorType" key holds the exception message, not a type name.
            errorObject.put("errorType", errorType);
            jsonObject.put("error", errorObject);

            return jsonObject;
        } catch (JSONException e) {
            // Null comes back only if building the small error object itself fails.
            return null;
        }
    }

    /**
     * 백그라운드 스레드에서 처리하기 위한 Http Client
     */
    private static class AsyncHttpClient implements Runnable {
        private final HttpRequest            mRequest;
        private final AsyncResponseListener  listener;

        AsyncHttpClient(HttpRequest request, AsyncResponseListener listener) {
            mRequest = request;
            this.listener = listener;
        }

        @Override
        public void run() {
            OKHttpTemplate template = new OKHttpTemplate(mRequest);
            JSONObject responseJson = null;

            try {
                String responseStr = template.getResponse();
                responseJson = new JSONObject(responseStr);
            } catch (OkHttpException excp) {
                listener.onFail(excp);
            } catch (SocketTimeoutException excp) {
                listener.onFail(new OkHttpException(-1001, excp.getMessage()));
            } catch (Exception excp) {
                listener.onFail(new OkHttpException(-1000, excp.getMessage()));
            }

            if (responseJson != null) {
                try {
                    // A RuntimeException thrown by the listener is logged here, so it does not
                    // leave the worker thread.
                    listener.onComplete(responseJson);
                } catch (RuntimeException e) {
                    JoypleLogger.e(e, "JSONRequestRunner: onComplete threw");
                }
            }
        }
    }
}
