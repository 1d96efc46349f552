/*
 * Requests PCC info for game local mode and hands the response content to the JSONObject callback
 * as a success.
 */
package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils

import org.json.JSONObject

internal class PccInfoByGameLocalModeAction(
    private val callback: (JoypleResult<JSONObject>) -> Unit
) : (() -> Unit) {

    override fun invoke() {
        // The response passes through JoypleUtils.throwException before its content is read.
        val result = JoypleUtils.throwException(
            JoypleAccountAPINew.requestPccInfoByGameLocalMode()
        )
        JoypleResult.onSuccess(callback, result.content)
    }
}
