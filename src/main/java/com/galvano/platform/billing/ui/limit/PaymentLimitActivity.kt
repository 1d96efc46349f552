package com.galvano.platform.billing.ui.limit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.JoypleGameInfoManager

/**
 * The payment limit screen for the user in "user_key". A screen closes it through the
 * "Activity_Close" callback with the result code and data that JoypleBillingService reads.
 */
class PaymentLimitActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        val userKey = intent.getStringExtra("user_key") ?: ""

        CallbackManager.registerCallback(CallbackManager.Activity_Close) { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }

        setContent {
            val paymentViewModel: PaymentLimitViewModel = viewModel(factory = PaymentLimitViewModelFactory(userKey))
            JoypleTheme(type = theme) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    PaymentMainScreen(paymentViewModel = paymentViewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        CallbackManager.unregisterCallback(CallbackManager.Activity_Close)
    }
}
