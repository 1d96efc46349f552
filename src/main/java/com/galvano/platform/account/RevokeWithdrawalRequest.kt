/*
 * Runs the withdrawal revocation by calling the revoke API for uid. On success it logs in again
 * with the returned tokens and hands the login result to RevokeWithdrawalLoginHandler with the
 * same callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/** 탈퇴 철회를 요청하고, 받은 토큰으로 다시 로그인. */
internal class RevokeWithdrawalRequest(
    private val uid: String,
    private val activity: Activity,
    private val localize: LanguageDataAdapter,
    private val callback: (JoypleResult<Void>) -> Unit,
    private val service: JoypleAuthService,
    private val authType: AuthType,
) : () -> Unit {
    override fun invoke() {
        val result = JoypleAccountAPINew.requestRevokeWithdrawal(uid)
        if (!result.isSuccess()) {
            // On failure the user sees the localized generic toast, while the callback receives
            // the API's own code and message.
            MessageUtils.toast(activity, localize.getLocalizeString("ui_main_default_error"))
            JoypleResult.onError(callback, result.errorCode, result.errorMessage)
            return
        }

        // optString gives an empty string for a missing key; if getContent() returns null, both
        // tokens are null.
        val token = result.getContent()?.optString("token")
        val refreshToken = result.getContent()?.optString("refresh_token")
        service.loginWithToken(
            activity,
            authType,
            token,
            refreshToken,
            RevokeWithdrawalLoginHandler(callback, activity, localize),
        )
    }
}
