/*
 * Forwards an error code and message, unchanged, to the Void customer-service callback through
 * JoypleResult.onError.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

internal class CustomerServiceErrorAction(
    private val callback: (JoypleResult<Void>) -> Unit
) : ((Int, String) -> Unit) {

    override fun invoke(code: Int, message: String) {
        JoypleResult.onError(callback, code, message)
    }
}
