/*
 * Turns the Facebook restriction screen's activity result into a callback result. It is an error
 * when the returned intent carries an "error" extra, and success for any result code otherwise.
 */
package com.galvano.platform.account

import android.content.Intent
import com.galvano.platform.common.core.JoypleResult

internal class FacebookRestrictionResultHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
) : (Int, Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, requestCode: Int, intent: Intent?) {
        if (intent != null && intent.hasExtra("error")) {
            // If this extra is not a Bundle or lacks a key, the defaults apply; for example, a
            // bundle holding only errorMsg yields code -500.
            val error = intent.extras?.getBundle("error")
            JoypleResult.onError(
                callback,
                error?.getInt(
                    "errorCode",
                    -500,
                ) ?: -500,
                error?.getString(
                    "errorMsg",
                    "CLIENT_ON_ERROR",
                ) ?: "CLIENT_ON_ERROR",
            )
            return
        }

        JoypleResult.onSuccess(callback)
    }
}
