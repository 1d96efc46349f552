/*
 * Fetches the user's country tag from the server, caches a usable value in the game info manager,
 * and reports it to the callback as a String success.
 */
package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils

import org.json.JSONObject

internal class UserCountryCodeAction(
    private val callback: IJoypleResultCallback<String>
) : (() -> Unit) {

    override fun invoke() {
        val result = JoypleUtils.throwException(
            JoypleAccountAPINew.requestTag("country")
        )
        val countryCode = (result.content as JSONObject?)?.optString("tag_value")
        // A missing tag, or the literal text "null", is reported as an empty-string success, and
        // the cached country code is left as it was.
        if (countryCode.isNullOrEmpty() || countryCode == "null") {
            callback.onResult(JoypleResult.GetSuccessResult(""))
        } else {
            // The code is cached before the callback runs.
            JoypleGameInfoManager.GetInstance().setUserCountryCode(countryCode)
            callback.onResult(JoypleResult.GetSuccessResult(countryCode))
        }
    }
}
