/*
 * Decides the next step of a quick login from the existing-user check. When the check succeeded
 * and IsExistUserAll() is true, it opens the login UI; otherwise it logs in as GUEST. Both paths
 * receive the same callback, so that callback gets the login's result rather than the check's.
 */
package com.galvano.platform.account

import android.app.Activity
import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.log.JoypleLogger

/**
 * Internal result handler for checkExistUserWithJdid operation in loginByQuick
 * 
 * Determines whether to show LoginUI or proceed with GUEST login
 */
internal class LoginByQuickInternalResultHandler(
    private val service: JoypleAuthService,
    private val activity: Activity,
    private val callback: (JoypleResult<Void>) -> Unit
) : (JoypleResult<ExistUser>) -> Unit {

    override fun invoke(existUserResult: JoypleResult<ExistUser>) {
        // A failed check or null content counts as no existing user and takes the GUEST branch.
        if (existUserResult.isSuccess && existUserResult.content?.IsExistUserAll() == true) {
            JoypleLogger.d("JoypleAuthService loginByQuick(checkExistUserWithJdid :: LoginUI)")
            service.loginByUI(activity, JoypleUIType.LOGIN_UI, callback)
        } else {
            JoypleLogger.d("JoypleAuthService loginByQuick(GUEST)")
            service.login(activity, AuthType.GUEST, null, callback)
        }
    }
}
