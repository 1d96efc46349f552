/*
 * Builds the intent that opens JoypleMainActivity on the Facebook restriction link screen, chosen
 * by the numeric UI type stored in the extras bundle.
 */
package com.galvano.platform.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galvano.platform.account.ui.JoypleMainActivity

/** 페이스북 제한 연동 UI 를 띄우는 Intent 생성. */
internal class FacebookRestrictionIntentFactory(
    private val activity: Activity,
) : () -> Intent {
    override fun invoke(): Intent {
        val loginUIType = JoypleUIType.FACEBOOK_RESTRICTION_LINK_UI.loginUIType
        val bundle = Bundle()
        // This is the same extra key the profile factory uses; only the UI type value and the
        // target activity differ.
        bundle.putInt("joyple_main_ui_type", loginUIType)
        val intent = Intent(activity, JoypleMainActivity::class.java)
        intent.putExtras(bundle)
        return intent
    }
}
