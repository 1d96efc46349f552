/*
 * Adapts the HTTP layer's success and failure callbacks into JoypleResult values for one callback.
 * On success the parsed JSON body is passed through. On failure it first tries the server's
 * "error" object for service_code and message. If the body is absent, is not JSON, lacks "error",
 * or has a service_code that is not an integer string, it uses the exception's own code and
 * message.
 */
package com.galvano.platform.iaa.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.AsyncResponseListener
import com.galvano.platform.common.internal.net.http.OkHttpException
import org.json.JSONObject

class ServerResponseHandlerWithIAA : AsyncResponseListener {
    /**
     * JoypleIAAServerApi passes this parameter by the name _callback, so renaming it breaks those
     * call sites.
     */
    constructor(_callback: (JoypleResult<JSONObject>) -> Unit) {
        this._callback = _callback
    }

    private val _callback: (JoypleResult<JSONObject>) -> Unit

    override fun onComplete(result: JSONObject) {
        JoypleResult.Companion.onSuccess(_callback, result)
    }

    override fun onFail(exception: OkHttpException) {
        try {
            val json = when (val response = exception.response) {
                null -> null
                else -> JSONObject(response).optJSONObject("error")
            }

            if (json == null) {
                JoypleResult.Companion.onError(
                    _callback,
                    exception.errorCode,
                    exception.message
                )
                return
            }

            // optString returns "" for a missing service_code, so toInt throws and the catch block
            // reports the exception's code instead; for example, "1001" becomes code 1001.
            JoypleResult.Companion.onError(
                _callback,
                json.optString("service_code").toInt(),
                json.optString("message")
            )
        } catch (e: Exception) {
            JoypleResult.Companion.onError(
                _callback,
                exception.errorCode,
                exception.message
            )
        }
    }
}
