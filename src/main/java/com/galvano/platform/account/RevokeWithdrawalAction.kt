/*
 * Revokes a pending withdrawal for a uid, then logs in again with the token pair that the server
 * returns. The callback gets a success only if both the revoke request and the token login
 * succeed; otherwise it gets the error code and message of the step that failed.
 */
package com.galvano.platform.account

import android.app.Activity

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult

internal class RevokeWithdrawalAction(
    private val uid: String,
    private val callback: (JoypleResult<Void>) -> Unit,
    private val service: JoypleAuthService,
    private val activity: Activity
) : (() -> Unit) {

    override fun invoke() {
        val requestRevokeWithdrawalResult = JoypleAccountAPINew.requestRevokeWithdrawal(uid)
        if (requestRevokeWithdrawalResult.isSuccess) {
            // optString yields an empty string for a missing key, and the safe call yields null
            // when the content is null; either value is passed on as is.
            val token = requestRevokeWithdrawalResult.content?.optString("token")
            val refreshToken = requestRevokeWithdrawalResult.content?.optString("refresh_token")
            // The login uses the auth type that the game info manager holds for revoke-withdrawal.
            service.loginWithToken(
                activity,
                JoypleGameInfoManager.GetInstance().revokeWithdrawalAuthType,
                token,
                refreshToken
            ) { loginResult ->
                if (loginResult.isSuccess) {
                    JoypleResult.onSuccess(callback)
                } else {
                    JoypleResult.onError(callback, loginResult.errorCode, loginResult.errorMessage)
                }

            }
        } else {
            // If the revoke request fails, no login is attempted.
            JoypleResult.onError(
                callback,
                requestRevokeWithdrawalResult.errorCode,
                requestRevokeWithdrawalResult.errorMessage
            )
        }
    }
}
