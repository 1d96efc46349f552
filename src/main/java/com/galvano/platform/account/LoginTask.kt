/*
 * Performs one login attempt for the given auth type on the service: it checks the auto-login
 * precondition, authorizes through the service's auth client, records the auth type, then either
 * shows the Facebook restriction UI or shows the policy toast and reports success.
 */
package com.galvano.platform.account

import android.app.Activity
import android.os.Bundle
import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult

internal class LoginTask(
    private val authType: AuthType,
    private val service: JoypleAuthService,
    private val activity: Activity,
    private val extraData: Bundle?,
    private val callback: (JoypleResult<Void>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Auto login requires a stored access token
        if (authType == AuthType.AUTO_LOGIN) {
            // Without a stored token, auto login fails with -514 before any auth client is created
            // or authorized.
            if (!service.hasAccessToken(activity)) {
                throw JoypleException(
                    -514,
                    "CLIENT_AUTO_LOGIN_FAIL")
            }
        }
        service.getOrCreateAuthClient(activity, authType).apply {
            // Authorize
            extraData?.let { setExtraData(it) }
            authorize(activity)
        }
        // Set only after authorize returns, so an exception from authorize leaves the previous
        // auth type in place.
        service._currentAuthType = authType
        if (authType == AuthType.AUTO_LOGIN && JoypleGameInfoManager.GetInstance().isEnableFBRestrictionUI) {
            // In this branch the callback is handed to showFacebookRestrictionUI instead of being
            // completed here.
            service.showFacebookRestrictionUI(activity, callback)
        } else {
            service.showPolicyToast(activity)
            JoypleResult.onSuccess(callback)
        }
    }
}
