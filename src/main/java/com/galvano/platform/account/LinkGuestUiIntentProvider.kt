/*
 * Builds the Intent that opens JoypleMainActivity on the account-setting screen, after restoring
 * the session from stored token info and syncing the profile.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvano.platform.account.ui.JoypleMainActivity
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.user.JoypleUserServiceNew

internal class LinkGuestUiIntentProvider(private val activity: Activity) : () -> Intent {
    override fun invoke(): Intent {
        val session = JoypleSession.instance
        session.restoreSessionByTokenInfo()
        // The profile sync result goes through throwException before the bundle and Intent are
        // built, so they are created only after this step returns.
        JoypleUtils.throwException(JoypleUserServiceNew.instance.requestProfileSync(activity))

        val bundle = Bundle().apply {
            putInt("joyple_main_ui_type", JoypleUIType.ACCOUNT_SETTING_UI.loginUIType)
        }
        return Intent(activity, JoypleMainActivity::class.java).apply {
            putExtras(bundle)
        }
    }
}
