package com.galvano.platform.survey.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource

import com.galvano.platform.survey.R

/**
 * Back button icon image, mirrored horizontally for right-to-left layouts.
 */
@Composable
internal fun SurveyScreenBackIcon(isRtl: Boolean) {
    // A scaleX of -1f mirrors the arrow to face the start edge in right-to-left layouts; 1f leaves
    // it unchanged.
    Image(
        painter = painterResource(R.drawable.btn_back_survey),
        contentDescription = "Back",
        modifier = Modifier.graphicsLayer { scaleX = if (isRtl) -1f else 1f }
    )
}
