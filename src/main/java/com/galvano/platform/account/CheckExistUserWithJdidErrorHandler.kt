/*
 * Reports a failed existing-user check to the ExistUser callback as an error, passing the original
 * code and message through.
 */
package com.galvano.platform.account

import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.common.core.JoypleResult

internal class CheckExistUserWithJdidErrorHandler(private val callback: (JoypleResult<ExistUser>) -> Unit) : (Int, String) -> Unit {
    override fun invoke(orgResult: Int, errorMsg: String) {
        JoypleResult.onError(callback, orgResult, errorMsg)
    }
}
