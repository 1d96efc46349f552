/*
 * Wraps an error code and message in a failed JoypleResult and passes it to the onResult method of
 * the String country-code callback.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult

internal class UserCountryCodeErrorAction(
    private val callback: IJoypleResultCallback<String>
) : ((Int, String) -> Unit) {

    override fun invoke(code: Int, message: String) {
        callback.onResult(JoypleResult.GetFailResult(code, message))
    }
}
