/*
 * Undoes a failed login by logging out the auth client for the given type and clearing the
 * service's current auth type, then reports the error to the callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import org.json.JSONObject

/**
 * Logs out of the auth client and reports the login error, used in [JoypleAuthService.login]
 */

internal class LogoutAndErrorTask(
    private val service: JoypleAuthService,
    private val authType: AuthType,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit,
    private val orgResult: Int,
    private val errorMsg: String?,
    private val errObj: JSONObject?
) : () -> Unit {
    override fun invoke() {
        service.getAuthClient(authType).logout(activity)
        service._currentAuthType = null
        // Only ComposeMainActivity receives the original result code; any other activity gets
        // -501, while the message and error object are passed in both cases.
        if (activity is ComposeMainActivity) {
            JoypleResult.onError(callback, orgResult, errorMsg, errObj)
        } else {
            JoypleResult.onError(callback, -501, errorMsg, errObj)
        }
    }
}
