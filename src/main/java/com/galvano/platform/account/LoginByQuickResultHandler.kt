/*
 * Finishes a quick login. Success goes straight to the callback, and so does any error other than
 * -104 or -105, with its code, message and data. Those two codes instead show a localized toast
 * and then reopen the login UI with the same callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/**
 * Result handler for login with quick operation
 * 
 * Unregistered (-104) or blocked (-105) accounts show a toast and fall back to the login UI
 */
internal class LoginByQuickResultHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
    private val activity: Activity,
    private val service: JoypleAuthService
) : (JoypleResult<Void>) -> Unit {

    override fun invoke(result: JoypleResult<Void>) {
        if (result.isSuccess) {
            JoypleResult.onSuccess(callback)
            return
        }

        val errorCode = result.errorCode
        // Only these two codes are recovered from; every other failure is passed through
        // unchanged.
        if (errorCode !in listOf(
                -104,
                -105
            )
        ) {
            JoypleResult.onError(callback, errorCode, result.errorMessage, result.errorData)
            return
        }

        val msg = LanguageDataAdapter.GetInstance().getLocalizeString("errorui_unregistered_account")
        
        // -105 shows the block title string, while -104 keeps the unregistered-account string.
        val errorMessage = if (errorCode == -105) {
            LanguageDataAdapter.GetInstance().getLocalizeString("errorui_login_block_label_title")
        } else {
            msg
        }

        // The login UI is opened inside the lambda given to the toast, and the callback is handed
        // to loginByUI, so this branch reports no result itself.
        MessageUtils.toast(activity, errorMessage, false) {
            service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        }
    }
}
