/*
 * Pairs two drawable resource IDs per theme, one dark and one light, passed positionally, so their
 * order must match the AppDrawable constructor.
 */
package com.galvano.platform.survey.ui.theme

import com.galvano.platform.survey.R

val DarkDrawable = AppDrawable(
    R.drawable.survey_reward_info_dark,
    R.drawable.btn_exit_survey_white
)

val LightDrawable = AppDrawable(
    R.drawable.survey_reward_info,
    R.drawable.btn_exit_survey_black
)
