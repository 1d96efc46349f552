/*
 * Holds the payment-limit choices shown on screen and sends the chosen amount to the billing API.
 * It reads the config from JoypleGameInfoManager once at construction and fills the label list and
 * starting index from it; requestPaymentLimitChange later uses that same snapshot, so a config
 * replaced in the manager afterwards is not seen. The preview method overwrites the two public
 * fields without touching that snapshot.
 */
package com.galvano.platform.billing.ui

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.JoypleIabAPI
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.utils.MessageUtils

class PaymentLimitViewModel(private val userKey: String = "") : ViewModel() {
    var paymentTextList: List<String> = emptyList()

    var selectedIndex: Int = 0

    /**
     * May be null; then the label list stays empty and any change request only logs and returns.
     */
    private val paymentLimitConfig: JoyplePaymentLimitConfig? =
        JoypleGameInfoManager.GetInstance().paymentLimitConfig

    init {
        JoypleLogger.d("PaymentLimitViewModel initialized")

        // Example: selected flags false, true, false give index 1; all false gives -1, which is
        // raised to 0.
        paymentLimitConfig?.let { config ->
            paymentTextList = config.items.map { it.label }
            // 선택된 아이템이 없으면 첫 번째 아이템을 선택
            selectedIndex = config.items.indexOfFirst { it.selected }.coerceAtLeast(0)
        }
    }

    fun getCurrencyCode(): String = paymentLimitConfig?.currencyCode ?: "KRW"

    /**
     * 결제한도 변경 요청
     *
     * 성공하면 화면을 닫고, 실패하면 오류 토스트를 표시합니다.
     */
    fun requestPaymentLimitChange(activity: Activity, selectedIndex: Int) {
        // Requires a config and an index within items; otherwise this logs and returns before the
        // API is called. The parameter shadows the selectedIndex property, which is not read here.
        (paymentLimitConfig ?: run {
            JoypleLogger.d("Payment limit config is missing")
            return
        }).let { config ->
            val selectedItem = config.items.getOrNull(selectedIndex) ?: run {
                JoypleLogger.d("Payment limit item not found at index $selectedIndex")
                return
            }
            // Sends the item's price, not its label, together with the config currency and the
            // userKey given at construction.
            JoypleIabAPI.updatePaymentLimit(
                userKey,
                config.currencyCode,
                selectedItem.price
            ) { result ->
                if (result.isSuccess) {
                    CallbackManager.triggerCallback(
                        "Activity_Close",
                        ActivityData(15011, null)
                    )
                } else {
                    MessageUtils.showErrorToast(
                        activity,
                        result.errorCode,
                    )
                }
            }
        }
    }

    /**
     * There is no bounds check here, so selected may lie outside list.
     */
    fun updatePaymentLimitForPreview(
        list: List<String>,
        selected: Int
    ) {
        paymentTextList = list
        selectedIndex = selected
    }
}
