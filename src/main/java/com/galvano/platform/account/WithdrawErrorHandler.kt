/*
 * Error callback for withdrawal that forwards the received code and message unchanged, with no
 * localization or toast.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

/** 탈퇴 요청의 errorCallback 람다. */
internal class WithdrawErrorHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
