/*
 * Holds the visibility and pending result of a payment-method selection dialog as Compose state,
 * so composables reading uiVisible or getResultData recompose when either changes. Each choice or
 * close stores an ActivityData and hides the dialog. triggerFinalClose then hands the stored
 * result to CallbackManager under "Activity_Close", falling back to the cancel result when nothing
 * was stored.
 */
package com.galvano.platform.billing.ui.select

import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.ui.select.event.PaymentUIEvent

/**
 * Payment selection Dialog ViewModel
 * 결제 수단 선택 Dialog 뷰모델
 */
class PaymentSelectViewModel : ViewModel() {
    /**
     * Backing Compose state: uiVisible wraps it so outside code can read visibility but only this
     * class can change it.
     */
    private val uiVisibleState: MutableState<Boolean> = mutableStateOf(false)
    var uiVisible: Boolean
        private set(value) {
            uiVisibleState.value = value
        }
        get() {
            return uiVisibleState.value
        }

    /**
     * Null until a choice or close happens; a later choice overwrites an earlier one.
     */
    private val resultDataState: MutableState<ActivityData?> = mutableStateOf(null)
    fun getResultData() = resultDataState.value

    fun show() {
        uiVisible = true
    }

    fun onGalvanoPaymentSelected() {
        prepareFinish(PaymentUIEvent.EXTERNAL)
    }

    fun onInAppPaymentSelected() {
        prepareFinish(PaymentUIEvent.MARKET)
    }

    /**
     * Builds the cancel result (error_code -501 with a message, wrapped in ActivityData 15022) and
     * hides the dialog.
     */
    fun onClose() {
        val resultDataIntent = Intent()
        resultDataIntent.putExtra(
            "error_code",
            -501
        )
        resultDataIntent.putExtra(
            "error_msg",
            "User canceled"
        )
        resultDataState.value = ActivityData(15022, resultDataIntent)
        uiVisible = false
    }

    private fun prepareFinish(paymentMethod: PaymentUIEvent) {
        val resultIntent = Intent()
        // Stores the enum name, such as "EXTERNAL", not its Int value, so
        // PaymentUIEvent.fromString can read it back.
        resultIntent.putExtra("payment_ui_event", paymentMethod.name)
        setResultData(ActivityData(15011, resultIntent))
        uiVisible = false
    }

    /**
     * If nothing was chosen, it first records the cancel result, so the callback is sent with a
     * result in either branch.
     */
    fun triggerFinalClose() {
        val resultData = getResultData()
        if (resultData != null) {
            CallbackManager.triggerCallback("Activity_Close", resultData)
        } else {
            // resultData가 null인 경우 기본 취소 처리
            onClose()
            // Re-read, since onClose has just replaced the state.
            val newResultData = getResultData()
            if (newResultData != null) {
                CallbackManager.triggerCallback("Activity_Close", newResultData)
            }
        }
    }
    private fun setResultData(resultData: ActivityData?) {
        resultDataState.value = resultData
    }

}
