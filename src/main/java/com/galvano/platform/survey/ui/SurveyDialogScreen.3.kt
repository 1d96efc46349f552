package com.galvano.platform.survey.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.ui.theme.LocalAppColors
import com.galvano.platform.survey.ui.theme.LocalAppDimensions

/**
 * Completion screen shown after a survey is submitted: a title and thank-you message, with a
 * confirm button along the bottom that calls onConfirm.
 */
@Composable
fun SurveyCompleteView(
    textColor: Color,
    localize: LanguageDataAdapter,
    onConfirm: () -> Unit,
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
) {
    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current
    // Only an exact CenterHorizontally counts as centered; any other alignment, End included,
    // keeps start-aligned text and top placement.
    val centered = horizontalAlignment == Alignment.CenterHorizontally
    val textAlignment = if (centered) TextAlign.Center else TextAlign.Start
    // Centered text gets full width so TextAlign.Center centers across the column; otherwise the
    // text is only as wide as its content.
    val textModifier = if (centered) Modifier.fillMaxWidth() else Modifier

    // The message area takes weight 1f of the height, so the button always sits at the bottom
    // edge.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontalAlignment
    ) {
        // Message area
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(dimensions.common.spacerMedium),
            verticalArrangement = if (centered) Arrangement.Center else Arrangement.Top,
            horizontalAlignment = horizontalAlignment
        ) {
            Text(
                text = localize.getString(
                    "survey_terms_submit_title",
                    "제출이 완료되었습니다."
                ),
                modifier = textModifier,
                color = textColor,
                fontSize = dimensions.common.textTitle,
                fontWeight = FontWeight.Bold,
                textAlign = textAlignment
            )
            Spacer(modifier = Modifier.height(dimensions.common.spacerSmall))
            Text(
                text = localize.getString(
                    "survey_terms_submit_content",
                    "설문조사에 참여해주셔서 감사합니다."
                ),
                modifier = textModifier,
                color = colors.textGray,
                fontSize = dimensions.common.textBodyLarge,
                textAlign = textAlignment
            )
        }

        // Zero content padding leaves the whole fixed buttonHeight for the label.
        Button(
            onClick = onConfirm,
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensions.common.buttonHeight),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = colors.backgroundEnabled
            ),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = localize.getString(
                    "survey_ok",
                    "확인"
                ),
                fontSize = dimensions.common.textTitle
            )
        }
    }
}
