package com.galvano.platform.survey.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.ui.theme.LocalAppTypography

/**
 * Returns row content for the button; the Korean label is passed to getString as the default, and
 * font size comes from the current typography.
 */
fun AgreeButtonText(localize: LanguageDataAdapter, leftBtnText: Color,
): @Composable RowScope.() -> Unit = {
    val labelText = localize.getString("survey_btn_agree", "동의")

    Text(text = labelText, color = leftBtnText, fontSize = LocalAppTypography.current.button.fontSize,
        fontWeight = FontWeight.Bold)
}
