/*
 * Passes a logout failure to the login callback as an error, with the original code and message.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

/**
 * Error callback for getAuthClient().logout, used in [JoypleAuthService.login]
 */
internal class LogoutFailureHandler(private val callback: (JoypleResult<Void>) -> Unit) : (Int, String) -> Unit {
    override fun invoke(orgResult: Int, errorMsg: String) {
        JoypleResult.onError(callback, orgResult, errorMsg)
    }
}
