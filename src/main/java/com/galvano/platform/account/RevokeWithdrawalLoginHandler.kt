/*
 * Second step of withdrawal revocation. It receives the token login result and forwards a failure
 * as is; on success it shows a confirmation dialog before reporting success.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog

/** login 결과를 받아 다음 단계 처리. */
internal class RevokeWithdrawalLoginHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
    private val activity: Activity,
    private val localize: LanguageDataAdapter,
) : (JoypleResult<Void>) -> Unit {
    override fun invoke(loginResult: JoypleResult<Void>) {
        if (!loginResult.isSuccess()) {
            JoypleResult.onError(callback, loginResult.errorCode, loginResult.errorMessage)
        } else {
            // The callback gets success only from the positive button, so the caller hears nothing
            // until the user taps it.
            JoypleDialog.Builder(activity)
                .setTitle(localize.getLocalizeString("auth_withdrawal_cancel"))
                .setMainContent(localize.getLocalizeString("auth_withdrawal_cancel_success_guide"))
                .setPositiveButton { _, _ ->
                    JoypleResult.onSuccess(callback)
                }
                .create()
                .show()
        }
    }
}
