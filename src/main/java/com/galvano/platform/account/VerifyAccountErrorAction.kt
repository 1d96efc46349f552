/*
 * Forwards an error code and message through JoypleResult.onError to the account-verification
 * callback, which takes a nullable JSONObject.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

import org.json.JSONObject

internal class VerifyAccountErrorAction(
    private val callback: (JoypleResult<JSONObject?>) -> Unit
) : ((Int, String) -> Unit) {

    override fun invoke(code: Int, message: String) {
        JoypleResult.onError(callback, code, message)
    }
}
