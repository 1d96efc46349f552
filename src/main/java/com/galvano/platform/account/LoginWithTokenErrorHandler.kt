/*
 * Forwards a loginWithToken error's code and message to the callback. The errorData JSON it
 * receives is dropped and never reaches the callback.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult
import org.json.JSONObject

/**
 * Error handler for loginWithToken operation
 *
 */
internal class LoginWithTokenErrorHandler(
    private val callback: (JoypleResult<Void>) -> Unit
) : (Int, String, JSONObject?) -> Unit {

    override fun invoke(errorCode: Int, errorMessage: String, errorData: JSONObject?) {
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
