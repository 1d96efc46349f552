/*
 * Converts a reply from the asynchronous HTTP layer into a JoypleResult for the callback; onFail
 * passes transport errors on with the exception's code and message.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.AsyncResponseListener
import com.galvano.platform.common.internal.net.http.OkHttpException
import org.json.JSONObject

class AsyncResponseHandler constructor(private val _callback: (JoypleResult<JSONObject>) -> Unit) :
    AsyncResponseListener {
    override fun onComplete(result: JSONObject) {
        // A missing status reads as 0 and counts as failure. The -400 and parse-message defaults
        // apply only when the error object is absent.
        if (result.optInt("status") == 0) {
            val error = result.optJSONObject("error")
            val errorCode = error?.optInt("errorCode") ?: -400
            JoypleResult.onError(
                _callback,
                errorCode,
                result.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"
            )
        } else {
            // A success without a result object delivers an empty JSONObject.
            JoypleResult.onSuccess(_callback, result.optJSONObject("result") ?: JSONObject())
        }
    }

    override fun onFail(exception: OkHttpException) {
        JoypleResult.onError(_callback, exception.errorCode, exception.message)
    }
}
