package com.galvano.platform.survey.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions

/**
 * Submit button text label.
 */
@Composable
internal fun RowScope.SurveyScreenSubmitLabel(localize: LanguageDataAdapter) {
    // Looks up the text under the "survey_submit" key; the Korean literal is passed as the second
    // argument, the default text for that key.
    val submitText = localize.getString(
        "survey_submit",
        "제출하기"
    )
    Text(
        text = submitText,
        color = LocalAppColors.current.white,
        fontSize = LocalAppDimensions.current.common.textTitle,
        fontWeight = FontWeight.Bold
    )
}
