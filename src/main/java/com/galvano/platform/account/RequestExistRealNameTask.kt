package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

/**
 * Background task for requestExistRealName operation
 * 
 * Calls API to check if real name is registered for the account
 */
internal class RequestExistRealNameTask(
    private val countryCode: String?,
    private val callback: (JoypleResult<JSONObject>) -> Unit
) : () -> Unit {

    override fun invoke() {
        // countryCode is passed through even when null. A failed result throws, so only success
        // reaches the callback here.
        val result = JoypleUtils.throwException(JoypleAccountAPINew.requestExistRealName(countryCode.orEmpty()))
        JoypleResult.onSuccess(callback, result.content)
    }
}
