/*
 * Builds the Intent that opens ComposeMainActivity for a login UI, after announcing
 * JOYPLE_AUTH_SHOW through the status manager. The UI type is stored in the extras as its
 * loginUIType under "joyple_main_ui_type".
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.JoypleStatusManager

/**
 * Intent provider for loginByUI operation
 *
 */
internal class LoginByUIIntentProvider(
    private val activity: Activity,
    private val joypleUiType: JoypleUIType
) : () -> Intent {

    override fun invoke(): Intent {
        // The status is sent every time an Intent is built, before it is returned.
        JoypleStatusManager.GetInstance().notityStatus(JoypleStatusManager.Status.JOYPLE_AUTH_SHOW)
        // Create Intent with parameters; AUTO_LOGIN opens the regular login UI
        val bundle = Bundle().apply {
            if (joypleUiType == JoypleUIType.AUTO_LOGIN) {
                putInt("joyple_main_ui_type", JoypleUIType.LOGIN_UI.loginUIType)
            } else {
                putInt("joyple_main_ui_type", joypleUiType.loginUIType)
            }
        }

        return Intent(activity, ComposeMainActivity::class.java).apply {
            putExtras(bundle)
        }
    }
}
