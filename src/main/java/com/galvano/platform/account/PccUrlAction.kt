/*
 * Requests a PCC URL using the local-mode flag, adult-check flag and redirect URL fixed at
 * construction, and passes the response content to the callback as a success.
 */
package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils

import org.json.JSONObject

internal class PccUrlAction(
    private val isGameLocalMode: Boolean,
    private val isBypassAdultCheck: Boolean,
    private val redirectUrl: String,
    private val callback: (JoypleResult<JSONObject>) -> Unit
) : (() -> Unit) {

    override fun invoke() {
        // The response passes through JoypleUtils.throwException before its content is read.
        val result = JoypleUtils.throwException(
            JoypleAccountAPINew.requestPccUrl(
                isGameLocalMode,
                isBypassAdultCheck,
                redirectUrl
            )
        )
        JoypleResult.onSuccess(callback, result.content)
    }
}
