package com.galvano.platform.survey.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.galvano.platform.survey.R

/**
 * Lambda for the "exit" icon of the survey screen.
 */
internal val surveyExitIcon: @Composable (() -> Unit) = @Composable {
    // With no size modifier, the icon draws at the drawable's own size.
    Image(
        painter = painterResource(id = R.drawable.btn_exit_survey_white),
        contentDescription = "Exit"
    )
}
