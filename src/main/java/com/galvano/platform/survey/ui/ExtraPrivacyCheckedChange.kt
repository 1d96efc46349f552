package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

// Toggling extra privacy also toggles promo consent when the promo item is shown.
class ExtraPrivacyCheckedChange(
    private val showPromo: Boolean,
    private val isExtraPrivacyAgreed: MutableState<Boolean>,
    private val isPromoAgreed: MutableState<Boolean>,
): ((Boolean) -> Unit)  {
    override fun invoke(checked: Boolean) {
        isExtraPrivacyAgreed.value = checked
        // With promo hidden, promo keeps its old value and may differ from extra privacy.
        if (showPromo) {
            isPromoAgreed.value = checked
        }
    }
}
