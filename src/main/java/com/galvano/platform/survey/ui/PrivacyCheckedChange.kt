/*
 * Checkbox handler that writes each new checked value into the privacy-agreement state and nothing
 * else.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

class PrivacyCheckedChange(private val isPrivacyAgreed: MutableState<Boolean>): ((Boolean) -> Unit)  {
    override fun invoke(checked: Boolean) {
        isPrivacyAgreed.value = checked
    }
}
