/*
 * Asks the Google Play Games service whether the user is logged in and reports the answer to a
 * Boolean callback.
 */
package com.galvano.platform.account

import android.app.Activity

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.playgame.JoypleGooglePlayGameService

internal class LoginStateByPgsAction(
    private val activity: Activity,
    private val callback: (JoypleResult<Boolean>) -> Unit
) : (() -> Unit) {

    override fun invoke() {
        val result = JoypleUtils.throwException(
            JoypleGooglePlayGameService.instance.requestLoginStateByPGS(activity)
        )
        // Null content becomes false, so the callback never receives a null Boolean.
        JoypleResult.onSuccess(callback, result.content as Boolean? ?: false)
    }
}
