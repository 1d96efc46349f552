/*
 * Handles the result of cancelling a withdrawal. A failure goes straight to the callback, and a
 * success first shows a localized confirmation dialog.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.internal.JoypleDialog

private class JoypleAuthServiceRevokeWithdrawalResult(
    private val callback: (JoypleResult<Void>) -> Unit,
    private val activity: Activity,
    private val localize: LanguageDataAdapter,
) : (JoypleResult<Void>) -> Unit {
    override fun invoke(loginResult: JoypleResult<Void>) {
        if (!loginResult.isSuccess()) {
            // Only the code and message are forwarded; the result's errorData is dropped here.
            JoypleResult.onError(
                callback,
                loginResult.errorCode,
                loginResult.errorMessage,
            )
            return
        }

        val builder = JoypleDialog.Builder(activity)
            .setTitle(localize.getLocalizeString("auth_withdrawal_cancel"))
            .setMainContent(localize.getLocalizeString("auth_withdrawal_cancel_success_guide"))
        // Success is tied to the positive button, so it is reported only after the user
        // acknowledges the dialog.
        builder.setPositiveButton { _, _ ->
            JoypleResult.onSuccess(callback)
        }.create().show()
    }
}
