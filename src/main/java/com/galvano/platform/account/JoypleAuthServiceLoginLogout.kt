/*
 * Logs out of the client for the given auth type, clears the service's current auth type, and then
 * starts login again. In ComposeMainActivity this recreates the activity; in any other activity it
 * opens the login UI with the original callback.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult

private class JoypleAuthServiceLoginLogout(
    private val service: JoypleAuthService,
    private val authType: AuthType,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        service.getAuthClient(authType).logout(activity)
        service._currentAuthType = null

        if (activity is ComposeMainActivity) {
            JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
            activity.runOnUiThread {
                // Clearing the store before recreate() makes the new activity build fresh view
                // models instead of reusing retained ones.
                activity.viewModelStore.clear()
                activity.recreate()
            }
        } else {
            service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        }
    }
}
