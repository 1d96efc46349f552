/*
 * Handles the result of a quick login and passes it on to the caller's callback. A success is
 * reported at once. Failure codes -104 and -105 show a localized toast and then open the login UI
 * with the same callback. Any other failure is forwarded with its code, message and data.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

private class JoypleAuthServiceLoginByQuickResult(
    private val callback: (JoypleResult<Void>) -> Unit,
    private val activity: Activity,
    private val service: JoypleAuthService,
) : (JoypleResult<Void>) -> Unit {
    override fun invoke(loginResult: JoypleResult<Void>) {
        if (!loginResult.isSuccess()) {
            // Only these two codes take the toast path, and here the callback is not called
            // directly. For example, -105 shows the block-title string and -104 shows the
            // unregistered-account string.
            if (listOf(-104, -105).contains(loginResult.errorCode)) {
                val msgLoginFailed =
                    LanguageDataAdapter.GetInstance().getLocalizeString("errorui_unregistered_account")

                MessageUtils.toast(
                    activity,
                    if (loginResult.errorCode == -105) {
                        LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_block_label_title")
                    } else {
                        msgLoginFailed
                    },
                    false,
                ) {
                    // The original callback is handed to loginByUI, so the outcome of that later
                    // login reaches the caller.
                    service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
                }
            } else {
                JoypleResult.onError(
                    callback,
                    loginResult.errorCode,
                    loginResult.errorMessage,
                    loginResult.errorData
                )
            }
            return
        }

        JoypleResult.onSuccess(callback)
    }
}
