/*
 * Turns the result of the login UI activity into a callback result. A resultCode of 15012 becomes
 * an error, while any other resultCode, with any requestCode, counts as success.
 */
package com.galvano.platform.account

import android.content.Intent
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.core.JoypleProxyActivity
import com.galvano.platform.common.core.JoypleResult

/**
 * Activity result listener for loginByUI operation
 *
 * Handles the result from ComposeMainActivity
 */
class LoginByUIActivityResultListener(private val callback: (JoypleResult<Void>) -> Unit) :
    JoypleProxyActivity.ActivityListenerOnActivityResult() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cleared before any branch, so the UI-running flag is reset on success, cancel and error
        // alike.
        JoypleLoadingManager.GetInstance().setRunJoypleUI(false)

        // Handle error case
        if (resultCode == 15012) {
            if (data == null) {
                // No result data means the user canceled
                JoypleResult.onError(
                    callback,
                    -501,
                    "USER_LOGIN_CANCELED"
                )
            } else {
                // Missing extras or keys fall back to -500 and "CLIENT_ON_ERROR". For example,
                // extras holding only error_code 7 yield (7, "CLIENT_ON_ERROR").
                val errorCode = data.extras?.getInt("error_code", -500)
                    ?: -500
                val errorMsg = data.extras?.getString("error_msg", "CLIENT_ON_ERROR")
                    ?: "CLIENT_ON_ERROR"
                JoypleResult.onError(callback, errorCode, errorMsg)
            }
            return
        }

        // Handle success case
        JoypleResult.onSuccess(callback)
    }

}
