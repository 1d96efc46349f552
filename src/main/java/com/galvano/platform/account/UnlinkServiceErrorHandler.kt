/*
 * Error callback for service unlinking. It forwards the code, message and optional JSON payload
 * unchanged to the caller's callback, unlike the two-argument handlers.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult
import org.json.JSONObject

/** 서비스 연동 해제의 errorCallback 자리에 들어가는 람다. */
internal class UnlinkServiceErrorHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
) : (Int, String, JSONObject?) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String, json: JSONObject?) {
        JoypleResult.onError(callback, errorCode, errorMessage, json)
    }
}
