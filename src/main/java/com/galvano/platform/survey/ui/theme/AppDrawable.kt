/*
 * Holds two Int values as one immutable value, one for each named image.
 */
package com.galvano.platform.survey.ui.theme

data class AppDrawable(
    val surveyRewardInfo: Int,
    val btnExitSurvey: Int,
)
