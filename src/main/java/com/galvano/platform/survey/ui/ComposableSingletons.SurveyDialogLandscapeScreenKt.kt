/*
 * Supplies the landscape survey dialog's close button as a reusable composable lambda. It draws
 * survey_intro_close at 40 dp, the same as surveyDialogCloseIcon.
 */
package com.galvano.platform.survey.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.galvano.platform.survey.R

/**
 * Lambda for the "close" icon of the landscape survey dialog.
 */
internal val surveyDialogLandscapeCloseIcon: @Composable (() -> Unit) = @Composable {
    // The content description gives accessibility services a spoken label.
    Image(
        painter = painterResource(id = R.drawable.survey_intro_close),
        contentDescription = "Close",
        modifier = Modifier.size(40.dp)
    )
}
