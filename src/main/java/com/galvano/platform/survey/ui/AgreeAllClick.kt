/*
 * Handles an agree-all click by marking age and privacy consent, plus extra privacy and promo only
 * when those items are shown, then calling savePolicies and onAgree in that order.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

class AgreeAllClick(
    private val showExtraPrivacy: Boolean,
    private val showPromo: Boolean,
    private val savePolicies: () -> Unit,
    private val onAgree: () -> Unit,
    private val isAgeAgreed: MutableState<Boolean>,
    private val isPrivacyAgreed: MutableState<Boolean>,
    private val isExtraPrivacyAgreed: MutableState<Boolean>,
    private val isPromoAgreed: MutableState<Boolean>,
): () -> Unit  {
    override fun invoke() {
        isAgeAgreed.value = true
        isPrivacyAgreed.value = true
        // A hidden extra privacy item keeps its current value, and promo follows the same rule.
        if (showExtraPrivacy) {
            isExtraPrivacyAgreed.value = true
        }
        if (showPromo) {
            isPromoAgreed.value = true
        }
        savePolicies()
        onAgree()
    }
}
