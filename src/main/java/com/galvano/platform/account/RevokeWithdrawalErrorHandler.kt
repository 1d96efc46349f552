package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.MessageUtils

/** 탈퇴 철회 흐름의 에러 처리 - 에러 토스트 후 callback 에 전달. */
internal class RevokeWithdrawalErrorHandler(
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit,
) : (Int, String) -> Unit {
    /**
     * The toast is chosen from errorCode alone. errorMessage is only forwarded to the callback.
     */
    override fun invoke(errorCode: Int, errorMessage: String) {
        MessageUtils.showErrorToast(activity, errorCode)
        JoypleResult.onError(callback, errorCode, errorMessage)
    }
}
