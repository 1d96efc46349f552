/*
 * Checks how ServerResponseHandler and its model-mapping variant turn a parsed server reply, or a
 * transport failure, into the JoypleResult passed to their callback. Each test feeds a handler
 * directly through onComplete or onFail and reads back what the callback stored.
 */
package com.galvano.platform.common.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvano.platform.account.model.JoypleToken;
import com.galvano.platform.common.core.JoypleResult;
import com.galvano.platform.common.internal.net.http.OkHttpException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The server envelope {status, result | error} as the SDK's response handlers read it. */
@RunWith(RobolectricTestRunner.class)
public class ServerResponseHandlerTest {

    /**
     * Returns what the callback stored during onComplete, or null if the handler did not call it
     * before returning.
     */
    private static JoypleResult<JSONObject> handle(String envelope) throws Exception {
        AtomicReference<JoypleResult<JSONObject>> out = new AtomicReference<>();
        new ServerResponseHandler("test", out::set).onComplete(new JSONObject(envelope));
        return out.get();
    }

    @Test
    public void successCarriesTheResultObject() throws Exception {
        JoypleResult<JSONObject> result = handle("{\"status\":1,\"result\":{\"mcc\":\"450\"}}");
        assertTrue(result.isSuccess());
        assertEquals("450", result.getContent().getString("mcc"));
    }

    @Test
    public void failureCarriesTheServerErrorOrTheParsingDefault() throws Exception {
        // A failure's error object supplies the code, its errorType as the message and its data
        // object as the error data.
        JoypleResult<JSONObject> result = handle("{\"status\":0,\"error\":{\"errorCode\":-4,\"errorType\":\"expired\",\"data\":{\"k\":1}}}");
        assertFalse(result.isSuccess());
        assertEquals(-4, result.getErrorCode());
        assertEquals("expired", result.getErrorMessage());
        assertEquals(1, result.getErrorData().getInt("k"));

        // With status 0 and no error object, the failure falls back to code -400 and the parsing
        // message.
        result = handle("{\"status\":0}");
        assertEquals(-400, result.getErrorCode());
        assertEquals("Json parsing error", result.getErrorMessage());
    }

    @Test
    public void transportFailureKeepsItsCode() {
        AtomicReference<JoypleResult<JSONObject>> out = new AtomicReference<>();
        // The exception's own code, -1001 here, reaches the result unchanged, with no content.
        new ServerResponseHandler("test", out::set).onFail(new OkHttpException(-1001, "timeout"));
        assertEquals(-1001, out.get().getErrorCode());
        assertNull(out.get().getContent());
    }

    @Test
    public void modelHandlerReadsTheTokenFromTheResult() throws Exception {
        AtomicReference<JoypleResult<JoypleToken>> out = new AtomicReference<>();
        // The result object's access_token and refresh_token keys are read into a JoypleToken, the
        // model class given here.
        new ServerResponseHandlerWithJoypleObject<>("test", out::set, JoypleToken.class)
                .onComplete(new JSONObject("{\"status\":1,\"result\":{\"access_token\":\"a1\",\"refresh_token\":\"r1\"}}"));
        assertEquals("a1", out.get().getContent().getAccessToken());
        assertEquals("r1", out.get().getContent().getRefreshToken());
    }
}
