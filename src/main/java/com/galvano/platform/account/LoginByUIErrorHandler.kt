/*
 * Forwards a loginByUI error's code and message to the callback as an error result, adding no
 * error data.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

/**
 * Error handler for loginByUI operation
 *
 */
internal class LoginByUIErrorHandler(
    private val callback: (JoypleResult<Void>) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, errorMessage: String) {
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
