/*
 * Error callback for the profile UI flow. It forwards the received error code to a JProfileUIState
 * callback but replaces the message with the localized generic error text.
 */
package com.galvano.platform.account

import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter

internal class ProfileUiErrorHandler(
    private val callback: (JoypleResult<JProfileUIState>) -> Unit,
) : (Int, String) -> Unit {
    override fun invoke(errorCode: Int, errorMessage: String) {
        val localizeService = LanguageDataAdapter.GetInstance()
        val msg = localizeService.getLocalizeString("ui_main_default_error")
        JoypleResult.onError(callback, errorCode, msg)
    }
}
