/*
 * Forwards a logout error's code and message to the callback as an error result, without error
 * data.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

/**
 * Error handler for logout operation
 *
 */
internal class LogoutErrorHandler(private val callback: (JoypleResult<Void>) -> Unit) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
