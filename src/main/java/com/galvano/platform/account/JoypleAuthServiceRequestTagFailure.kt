/*
 * Wraps a failure code and message in a failed JoypleResult and hands it to the string callback.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult

private class JoypleAuthServiceRequestTagFailure(
    private val callback: IJoypleResultCallback<String>,
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback.onResult(JoypleResult.GetFailResult(code, msg))
    }
}
