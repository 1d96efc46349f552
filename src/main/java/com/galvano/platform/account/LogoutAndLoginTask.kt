/*
 * Undoes a login by logging out the auth client and clearing the current auth type, then restarts
 * the login flow in a way that depends on the activity type.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult

/**
 * Logs out of the auth client and returns to the login UI, used in [JoypleAuthService.login]
 */
internal class LogoutAndLoginTask(
    private val service: JoypleAuthService,
    private val authType: AuthType,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit
) : () -> Unit {
    override fun invoke() {
        service.getAuthClient(authType).logout(activity)
        service._currentAuthType = null
        if (activity is ComposeMainActivity) {
            // The flag is set before recreation, and the view model store is cleared so the
            // recreated activity starts with fresh view models; the callback is not invoked on
            // this path.
            JoypleLoadingManager.GetInstance().setRunJoypleUI(true)
            activity.runOnUiThread {
                activity.viewModelStore.clear()
                activity.recreate()
            }
        } else {
            // Other activities open the login UI directly and keep the same callback.
            service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        }
    }
}
