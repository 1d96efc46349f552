/*
 * Forwards a requestExistRealName error's code and message to the JSONObject-typed callback as an
 * error result, without error data.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult
import org.json.JSONObject

/**
 * Error handler for requestExistRealName operation
 *
 */
internal class RequestExistRealNameErrorHandler(
    private val callback: (JoypleResult<JSONObject>) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, errorMessage: String) {
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
