/*
 * Creates the intent that opens the account settings screen in ComposeMainActivity, after first
 * requesting a profile sync for the activity.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvano.platform.account.ui.compose.ComposeMainActivity
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.user.JoypleUserServiceNew

/** 프로필(계정 설정) UI 를 띄우는 Intent 생성. */
internal class ProfileUiIntentFactory(
    private val activity: Activity,
) : () -> Intent {
    override fun invoke(): Intent {
        // profile 동기화
        JoypleUtils.throwException(
            JoypleUserServiceNew.instance.requestProfileSync(activity),
        )

        val loginUIType = JoypleUIType.ACCOUNT_SETTING_UI.loginUIType
        val bundle = Bundle()
        bundle.putInt("joyple_main_ui_type", loginUIType)
        val intent = Intent(activity, ComposeMainActivity::class.java)
        intent.putExtras(bundle)
        return intent
    }
}
