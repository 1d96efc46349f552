/*
 * Maps the profile screen's activity result to a JProfileUIState. An "error" extra becomes an
 * error result; otherwise the result code selects the withdraw, duplicate-account or closed state.
 */
package com.galvano.platform.account

import android.content.Intent
import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.common.core.JoypleResult

internal class ProfileUiResultHandler(
    private val callback: (JoypleResult<JProfileUIState>) -> Unit,
) : (Int, Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, requestCode: Int, intent: Intent?) {
        if (intent != null && intent.hasExtra("error")) {
            // A missing or non-Bundle "error" value falls back to -500 and "CLIENT_ON_ERROR".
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

        // Any code other than 15004 or 15009, including a cancelled result, yields CLOSED. For
        // example, 15009 with no "data" extra gives DUPLICATE_ACCOUNT with an empty uiStateData.
        val uiState = when (resultCode) {
            15004 -> JProfileUIState(JProfileUIState.UIStateType.WITHDRAW)
            15009 -> {
                JProfileUIState(JProfileUIState.UIStateType.DUPLICATE_ACCOUNT).also {
                    it.uiStateData = intent?.getStringExtra("data") ?: ""
                }
            }
            else -> JProfileUIState(JProfileUIState.UIStateType.CLOSED)
        }
        JoypleResult.onSuccess(callback, uiState)
    }
}
