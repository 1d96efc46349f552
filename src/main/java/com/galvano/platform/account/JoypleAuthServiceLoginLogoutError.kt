/*
 * Logs out of the client for the given auth type and clears the current auth type. It then reports
 * the stored failure to the callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import org.json.JSONObject

private class JoypleAuthServiceLoginLogoutError(
    private val service: JoypleAuthService,
    private val authType: AuthType,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit,
    private val errorCode: Int,
    private val errorMessage: String?,
    private val errorData: JSONObject?,
) : () -> Unit {
    override fun invoke() {
        service.getAuthClient(authType).logout(activity)
        service._currentAuthType = null

        // ComposeMainActivity receives the stored error code. Any other activity receives -501 in
        // its place, still with the original message and data.
        if (activity is ComposeMainActivity) {
            JoypleResult.onError(callback, errorCode, errorMessage, errorData)
        } else {
            JoypleResult.onError(callback, -501, errorMessage, errorData)
        }
    }
}
