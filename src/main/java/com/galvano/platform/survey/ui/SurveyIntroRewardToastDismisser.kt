/*
 * A no-argument action that hides the reward toast by setting its shared visibility flag to false.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

internal class SurveyIntroRewardToastDismisser(
    private val showRewardToast: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showRewardToast.value = false
    }
}
