/*
 * The theme comes from the game's auth info and the screen from the launch extra; the close
 * callback is registered before the content is composed. onDestroy removes that callback and
 * clears the shared async UI, message and loading state.
 */
package com.galvano.platform.account.ui.compose

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.JoypleUIType
import com.galvano.platform.account.ui.compose.accountsetting.AccountMainScreen
import com.galvano.platform.account.ui.compose.login.LoginMainScreen
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

/**
 * Hosts the Compose account screens: the login screens, or account settings for
 * ACCOUNT_SETTING_UI and GUEST_ACCOUNT_LINK_UI ("joyple_main_ui_type"). A screen closes it through
 * the "Activity_Close" callback with the result code and data that the caller reads.
 */
class ComposeMainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without auth info, or without a theme in it, the dark theme is used.
        val theme = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        // A launch without the extra falls back to LOGIN_UI's code.
        val uiType = JoypleUIType.valueOf(intent.getIntExtra("joyple_main_ui_type", JoypleUIType.LOGIN_UI.loginUIType))

        // Data that is not ActivityData is ignored and the activity stays open.
        CallbackManager.registerCallback(CallbackManager.Activity_Close) { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }

        setContent {
            JoypleTheme(type = theme) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    when (uiType) {
                        // Every other type, LOGIN_UI among them, shows the login screens.
                        JoypleUIType.ACCOUNT_SETTING_UI, JoypleUIType.GUEST_ACCOUNT_LINK_UI -> AccountMainScreen()
                        else -> LoginMainScreen()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CallbackManager.unregisterCallback(CallbackManager.Activity_Close)
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
        JoypleLoadingManager.GetInstance().clear()
    }
}
