/*
 * Sends HttpRequest objects through JSONRequestRunner. call runs a request with a listener, and
 * for the two server response handler types it watches the raw JSON for error code -4. On that
 * code it reissues the token through the account API, stores the new tokens in JoypleSession and
 * sends the original request once more. get runs a request and returns its JSON with no token
 * handling.
 */
package com.galvano.platform.common.internal.net;

import com.galvano.platform.account.JoypleSession;
import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.account.net.JoypleAccountAPI;
import com.galvano.platform.common.internal.net.http.AsyncResponseListener;
import com.galvano.platform.common.internal.net.http.HttpMethod;
import com.galvano.platform.common.internal.net.http.HttpRequest;
import com.galvano.platform.common.internal.net.http.HttpRequestType;
import com.galvano.platform.common.internal.net.http.JSONRequestRunner;
import com.galvano.platform.common.internal.net.http.OkHttpException;
import com.galvano.platform.common.utils.JoypleUtil;

import org.json.JSONObject;

public class JoypleHttpCall {
    private static final String TAG = JoypleUtil.GetClassTagName(JoypleHttpCall.class);
    public static void call(final HttpRequest request, final AsyncResponseListener listener) {

        // When checkTokenExpires returns true it has already sent the request, so returning here
        // keeps the request from being sent twice.
        if(checkTokenExpires(request, listener)) {
            return;
        }

        JSONRequestRunner runner = new JSONRequestRunner(request);
        runner.call(listener);
    }

    public static JSONObject get(final HttpRequest request) {
        // Returns runner.get() directly; the expired-token refresh that call performs does not
        // apply here.
        JSONRequestRunner runner = new JSONRequestRunner(request);
        return runner.get();
    }

    // Runs the request itself and retries it after a token refresh when the server reports an expired token
    private static boolean checkTokenExpires(final HttpRequest request, final AsyncResponseListener listener) {

        // Only these two handler types take the refresh path; for any other listener this returns
        // false and call sends the request plainly.
        if(listener instanceof ServerResponseHandlerWithJoypleObject
                || listener instanceof ServerResponseHandler) {

        }
        else {
            return false;
        }


        JSONRequestRunner runner = new JSONRequestRunner(request);
        runner.call(new AsyncResponseListener() {
            @Override
            public void onComplete(JSONObject jsonObject) {
                // For example {"status":0,"error":{"errorCode":-4}} starts a refresh, and the
                // listener never sees that response. Any other status or error code is passed on
                // unchanged.
                if(jsonObject.optInt("status") == 0) {
                    JSONObject error = jsonObject.optJSONObject("error");
                    if(error != null && error.optInt("errorCode") == -4) {
                        refreshTokenAndRetryAPI(request, listener);
                        return;
                    }
                }

                listener.onComplete(jsonObject);
            }

            @Override
            public void onFail(OkHttpException exception) {
                listener.onFail(exception);
            }
        });

        // true tells call that the request is already in flight.
        return true;
    }

    private static void refreshTokenAndRetryAPI(final HttpRequest request, final AsyncResponseListener listener) {
        // The reissue is a POST with the AUTHORIZATION request type; if it fails, the original
        // listener gets onFail with the reissue's error code and message.
        JoypleHttpRequest request2 = new JoypleHttpRequest.Builder(JoypleAccountAPI.REISSUED_URI)
                .method(HttpMethod.POST)
                .requestType(HttpRequestType.AUTHORIZATION)
                .build();

        JSONRequestRunner runner = new JSONRequestRunner(request2);

        runner.call(new ServerResponseHandlerWithJoypleObject<>(TAG + "refreshTokenAndRetryAPI", (result)-> {
            if(!result.isSuccess()) {
                listener.onFail(new OkHttpException(result.getErrorCode(), result.getErrorMessage()));
                return;
            }

            JoypleToken token = result.getContent();
            // The new access and refresh tokens are stored in the session before the original
            // request is sent again.
            JoypleSession.getInstance().restoreSessionByTokenInfo(token.getAccessToken(), token.getRefreshToken());

            JSONRequestRunner runner2 = new JSONRequestRunner(request);
            // The retry goes straight to the listener and not through checkTokenExpires, so a
            // second -4 response reaches the listener as is and no further refresh is attempted.
            runner2.call(listener);
        }, JoypleToken.class));
    }
}
