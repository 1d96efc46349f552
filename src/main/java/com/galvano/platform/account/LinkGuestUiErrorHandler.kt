/*
 * Reports a failed guest-link UI launch as an error, keeping the code but replacing the message
 * with a localized default.
 */
package com.galvano.platform.account

import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.database.LanguageDataAdapter

internal class LinkGuestUiErrorHandler(private val callback : (JoypleResult<JProfileUIState>) -> Unit) : (Int, String) -> Unit {
    override fun invoke(orgResult: Int, errorMsg: String) {
        // errorMsg is ignored; the callback gets the localized ui_main_default_error text instead.
        val errMsg = LanguageDataAdapter.GetInstance().getLocalizeString("ui_main_default_error")
        JoypleResult.onError(callback, orgResult, errMsg)
    }
}
