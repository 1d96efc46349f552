/*
 * Holds the state of a payment limit screen flow and runs its two server requests. At construction
 * it reads the shared payment limit config into the label list and selected index, and registers a
 * "TITLE_Text" callback that writes the title flow. requestUserCountryCode fetches the user's
 * country and then the popup policy. When the policy succeeds, it loads the country list, retitles
 * the screen through that callback and pushes the Country screen. Navigation keeps a stack that
 * starts at PaymentLimit, and each push or pop recomputes whether back is enabled.
 * requestPaymentLimitChange sends the chosen item's price with the config currency and fires
 * "Activity_Close" on success.
 */
package com.galvano.platform.billing.ui.limit

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.galvano.platform.account.JoypleAuthService
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.JoypleIabAPI
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.policy.JoyplePolicyManager
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class PaymentLimitViewModel (
    private val userKey: String = ""
) : ViewModel() {

    // 타이틀
    private val _titleText = MutableStateFlow(
        LanguageDataAdapter.GetInstance().getString("pay_limit_set_flex", "결제 한도 설정")
    )
    val titleText: StateFlow<String> = _titleText

    // 결제 한도 리스트
    var paymentTextList: List<String> = listOf()

    // 로컬라이징용
    val localize = LanguageDataAdapter.GetInstance()

    // 백 버튼 활성화 여부
    private val _enableBack = MutableStateFlow(false)
    val enableBack: StateFlow<Boolean> = _enableBack

    // 결제 한도 화면 스택
    private val _screenStack = MutableStateFlow(listOf(PaymentLimitScreenType.PaymentLimit))
    val screenStack: StateFlow<List<PaymentLimitScreenType>> = _screenStack

    // 결제 한도 공통 설정
    private var paymentLimitConfig: JoyplePaymentLimitConfig? =
        JoypleGameInfoManager.GetInstance().paymentLimitConfig

    var country = mutableStateOf("")
    var countryList:List<String> = listOf()

    var selectedIndex = 0

    init {
        JoypleLogger.d("PaymentLimitViewModel initialized")

        paymentLimitConfig?.let { config ->
            paymentTextList = config.items.map { it.label }
            // indexOfFirst gives -1 when no item is marked selected, and the check below turns
            // that into 0; without a config the index stays 0.
            selectedIndex = config.items.indexOfFirst { it.selected }
        }

        if(selectedIndex == -1) {
            selectedIndex = 0
        }

        // 타이틀 변경 콜백 등록
        CallbackManager.registerCallback("TITLE_Text") { value ->
            (value as? String)?.let { newTitle ->
                _titleText.value = newTitle
            }
        }
    }

    // 결제 한도 커스텀 아이템
    fun setPaymentLimitConfig(config: JoyplePaymentLimitConfig) {
        // Later currency lookups and limit change requests read this replacement config.
        paymentLimitConfig = config

        // paymentTextList를 items의 label로 채운다
        paymentTextList = config.items.map { it.label }

        // 미리 선택된 selected 아이템 반영
        selectedIndex = config.items.indexOfFirst { it.selected }
        if (selectedIndex == -1) selectedIndex = 0
    }

    fun getCurrencyCode(): String {
        // Falls back to "KRW" while no config is set.
        return paymentLimitConfig?.currencyCode ?: "KRW"
    }

    fun pushMainScreen(screen: PaymentLimitScreenType) {
        _screenStack.value = _screenStack.value + screen
        updateEnableBack()
    }

    fun screenBack() {

        val currentScreen = _screenStack.value.lastOrNull()

        when {
            // Leaving Country with more than two screens pops Country and the screen beneath it,
            // e.g. [PaymentLimit, X, Country] becomes [PaymentLimit]. With exactly [PaymentLimit,
            // Country], the next branch pops one instead. A single remaining screen is never
            // popped.
            currentScreen?.name == "Country" && _screenStack.value.size > 2 -> {
                _screenStack.value = _screenStack.value.dropLast(2)
                updateEnableBack()
            }

            _screenStack.value.size > 1 -> {
                _screenStack.value = _screenStack.value.dropLast(1)
                updateEnableBack()
            }
        }
    }

    private fun updateEnableBack() {
        // Back is enabled only while a screen sits above the root.
        _enableBack.value = _screenStack.value.size > 1
    }

    /**
     * Overrides the stack-derived value until the next push or pop recomputes it.
     */
    fun setEnableBack(enableBack: Boolean) {
        _enableBack.value = enableBack
    }

    fun requestUserCountryCode(activity: Activity?) {
        val  authService = JoypleAuthService.instance

        // The activity must be non-null, since the !! throws before any request is made. The
        // policy request runs whether or not the country lookup succeeded, and country keeps its
        // previous value on failure.
        authService.requestUserCountryCode(activity!!) { countryResult ->
            if(countryResult.isSuccess && countryResult.content != null) {
                country.value = countryResult.content
            }

            JoyplePolicyManager.GetInstance()
                .requestPopUpPolicyInfo(activity) { result->
                    if(!result.isSuccess) {
                        MessageUtils.toast(
                            activity,
                            localize.getString("joyple_alert_server_status", "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요.")
                        )
                        // On failure the Country screen is not pushed and countryList is left
                        // unchanged.
                        return@requestPopUpPolicyInfo
                    }

                    val policy = result.content
                    // A null policy yields an empty list.
                    countryList = policy?.countryList ?: listOf()

                    // Reaches the callback registered in init, so the title switches to the
                    // country settings text before the Country screen is pushed.
                    CallbackManager.triggerCallback(
                        "TITLE_Text",
                        LanguageDataAdapter.GetInstance().getString("country_settings", "국가·지역 설정")
                    )
                    pushMainScreen(PaymentLimitScreenType.Country)
                }
        }
    }

    fun requestPaymentLimitChange(activity: Activity?, selectedIndex: Int) {

        // Without a config or an index inside its items, this shows an error toast and returns.
        // The parameter picks the item, not the selectedIndex property.
        val config = paymentLimitConfig
        val item = config?.items?.getOrNull(selectedIndex)
        if (config == null || item == null) {
            MessageUtils.toast(
                activity,
                localize.getString("joyple_alert_server_status", "서버 상태가 좋지 않습니다. 잠시 후에 시도해주세요.")
            )
            return
        }

        val currencyCode = config.currencyCode
        val price = item.price

        // The user key is the constructor argument the factory passes in.
        JoypleIabAPI.updatePaymentLimit(userKey, currencyCode, price) { result ->

            if(!result.isSuccess) {
                MessageUtils.showErrorToast(activity, result.errorCode)
                return@updatePaymentLimit
            }

            // Success closes the screen through the "Activity_Close" callback, carrying result
            // code 15011 and no intent.
            CallbackManager.triggerCallback(
                "Activity_Close",
                ActivityData(resultCode = 15011, intent = null)
            )

        }
    }

    // 미리보기용 결제 한도 리스트 및 선택 위치 설정
    fun updatePaymentLimitForPreview(list: List<String>, selected: Int) {
        // Only the displayed labels and index change; paymentLimitConfig is untouched, so a later
        // change request still looks up the config's own items.
        paymentTextList = list
        selectedIndex = selected
    }
}
