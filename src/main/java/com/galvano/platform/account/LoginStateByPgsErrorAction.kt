/*
 * Passes an error code and message, unchanged, to the Boolean login-state callback via
 * JoypleResult.onError.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

internal class LoginStateByPgsErrorAction(
    private val callback: (JoypleResult<Boolean>) -> Unit
) : ((Int, String) -> Unit) {

    override fun invoke(code: Int, message: String) {
        JoypleResult.onError(callback, code, message)
    }
}
