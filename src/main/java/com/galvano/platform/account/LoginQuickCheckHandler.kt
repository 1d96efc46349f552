/*
 * Chooses the quick-login path from the existing-user check: a successful check where
 * IsExistUserAll is true sends the user to the login UI, and anything else falls back to guest
 * login.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger

/**
 * Callback for checkExistUserWithJdid during quick login in [JoypleAuthService.login]
 */
internal class LoginQuickCheckHandler(
    private val service: JoypleAuthService,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit
) : (JoypleResult<ExistUser>) -> Unit {
    override fun invoke(existUserResult: JoypleResult<ExistUser>) {
        if (existUserResult.isSuccess && existUserResult.content?.IsExistUserAll() == true) {
            JoypleLogger.d("JoypleAuthService loginByQuick(checkExistUserWithJdid :: LoginUI)")
            service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        } else {
            JoypleLogger.d("JoypleAuthService loginByQuick(GUEST)")
            service.login(activity, AuthType.GUEST, null, callback)
        }
    }
}
