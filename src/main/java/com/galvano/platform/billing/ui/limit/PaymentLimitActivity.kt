package com.galvano.platform.billing.ui.limit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.JoypleIabAPI
import com.galvano.platform.common.JoypleGameInfoManager

/**
 * The payment limit screen for the user in "user_key". A screen closes it through the
 * "Activity_Close" callback with the result code and data that JoypleBillingService reads; the
 * country step's "Policy_Close" brings back the limit step.
 */
class PaymentLimitActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val theme = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        val userKey = intent.getStringExtra("user_key") ?: ""
        val paymentViewModel = ViewModelProvider(this, PaymentLimitViewModelFactory(userKey))[PaymentLimitViewModel::class.java]

        CallbackManager.registerCallback(CallbackManager.Activity_Close) { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }

        // The country step's OK closes it once the new country is set: back to the limit step, with
        // the limits that the server gives for that country.
        CallbackManager.registerCallback(CallbackManager.Policy_Close) {
            JoypleIabAPI.requestPaymentLimitInfo(userKey) { result ->
                if (result.isSuccess) {
                    JoypleGameInfoManager.GetInstance().setPaymentLimitConfig(result.content)
                    paymentViewModel.setPaymentLimitConfig(JoypleGameInfoManager.GetInstance().paymentLimitConfig)
                }
                paymentViewModel.screenBack()
            }
        }

        setContent {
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
        CallbackManager.unregisterCallback(CallbackManager.Policy_Close)
    }
}
