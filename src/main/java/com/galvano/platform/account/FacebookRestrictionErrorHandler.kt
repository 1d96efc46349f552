/*
 * Error callback for the Facebook restriction flow. It passes the received error code to the
 * caller's callback, paired with the localized generic error text instead of the received message.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter

internal class FacebookRestrictionErrorHandler(
    private val callback: (JoypleResult<Void>) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        val localizeService = LanguageDataAdapter.GetInstance()
        val msg = localizeService.getLocalizeString("ui_main_default_error")
        JoypleResult.onError(callback, errorCode, msg)
    }
}
