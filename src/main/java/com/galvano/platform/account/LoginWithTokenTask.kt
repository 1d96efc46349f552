/*
 * Logs in with the given tokens. It checks that both are present, authorizes the auth client for
 * the auth type, records that type on the service and then reports success.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult

/**
 * Background task for loginWithToken operation
 *
 * Authorizes the auth client with the given access token and refresh token
 */
internal class LoginWithTokenTask(
    private val accessToken: String?,
    private val refreshToken: String?,
    private val service: JoypleAuthService,
    private val activity: Activity,
    private val authType: AuthType,
    private val callback: (JoypleResult<Void>) -> Unit
) : () -> Unit {

    override fun invoke() {
        // A null or empty token throws -611 before any authorization, so the exception leaves
        // invoke and the callback is not called.
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty()) {
            throw JoypleException(-611, "JOYPLE_SERVER_JSON_PARSE_ERROR")
        }

        service.getOrCreateAuthClient(activity, authType).authorize(activity, accessToken, refreshToken)

        // Set only after authorize returns, so a throwing authorize leaves the previous auth type
        // in place.
        service._currentAuthType = authType
        JoypleResult.onSuccess(callback)
    }
}
