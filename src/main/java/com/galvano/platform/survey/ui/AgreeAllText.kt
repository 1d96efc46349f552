package com.galvano.platform.survey.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.ui.theme.LocalAppTypography

/**
 * Unlike AgreeButtonText, the colour is fixed to white; the Korean label is passed to getString as
 * the default.
 */
fun AgreeAllText(localize: LanguageDataAdapter): @Composable RowScope.() -> Unit = {
    val labelText = localize.getString("survey_btn_agree_all_start", "전체 동의하고 시작하기")

    Text(text = labelText, color = Color.White, fontSize = LocalAppTypography.current.button.fontSize,
        fontWeight = FontWeight.Bold)
}
