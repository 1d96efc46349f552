package com.galvano.platform.account

import android.content.Intent
import com.galvano.platform.account.model.JProfileUIState
import com.galvano.platform.common.core.JoypleResult

internal class LinkGuestUiResultHandler(private val callback : (JoypleResult<JProfileUIState>) -> Unit) : (Int, Int, Intent?) -> Unit {
    override fun invoke(resultCode: Int, requestCode: Int, data: Intent?) {
        if (data != null) {
            // An error extra takes priority over any result code. A missing code or message falls
            // back to -500 and CLIENT_ON_ERROR.
            data.takeIf { data.hasExtra("error") }?.let {
                val error = it.extras?.getBundle("error")
                val errorCode = error?.getInt("errorCode", -500) ?: -500
                val errorMsg = (error?.getString("errorMsg", "CLIENT_ON_ERROR") ?: "CLIENT_ON_ERROR")
                JoypleResult.onError(callback, errorCode, errorMsg)
                return
            }
        }
        // 15009: duplicated account, 15004: withdraw
        val profileUIState = when (resultCode) {
            15009 -> JProfileUIState(JProfileUIState.UIStateType.DUPLICATE_ACCOUNT).apply {
                // A missing data extra becomes an empty string, never null.
                uiStateData = data?.getStringExtra("data").orEmpty()
            }
            15004 -> JProfileUIState(JProfileUIState.UIStateType.WITHDRAW)
            else -> JProfileUIState(JProfileUIState.UIStateType.CLOSED)
        }

        // Any other result code is reported as a successful CLOSED state, not as an error.
        JoypleResult.onSuccess(callback, profileUIState)
    }
}
