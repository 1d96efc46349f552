/*
 * Checkbox handler that copies each new checked value into the age-agreement state.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

class AgeCheckedChange(private val isAgeAgreed: MutableState<Boolean>): ((Boolean) -> Unit)  {
    override fun invoke(checked: Boolean) {
        isAgeAgreed.value = checked
    }
}
