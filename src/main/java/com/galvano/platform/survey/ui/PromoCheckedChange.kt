package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

// Promo consent and extra privacy consent are toggled together.
class PromoCheckedChange(
    private val isPromoAgreed: MutableState<Boolean>,
    private val isExtraPrivacyAgreed: MutableState<Boolean>,
): ((Boolean) -> Unit)  {
    /**
     * Extra privacy is set unconditionally, whether or not it is shown, so the two always match.
     */
    override fun invoke(checked: Boolean) {
        isPromoAgreed.value = checked
        isExtraPrivacyAgreed.value = checked
    }
}
