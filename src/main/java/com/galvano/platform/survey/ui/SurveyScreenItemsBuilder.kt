/*
 * Fills a lazy list with one question row per survey question, each followed by a spacer, reading
 * the questions and theme from the survey whenever it is invoked.
 */
package com.galvano.platform.survey.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.survey.model.Survey
import com.galvano.platform.survey.ui.theme.dimensions.AppDimensions

/**
 * Adds one SurveyQuestionItem per survey question, each followed by a spacer.
 */
internal class SurveyScreenItemsBuilder(
    private val surveyData: Survey,
    private val localize: LanguageDataAdapter,
    private val dimensions: AppDimensions
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val questions = surveyData.questions
        // No keys are given, so rows are identified by position, and every row reports a null
        // content type.
        lazyListScope.items(
            count = questions.size,
            contentType = { index -> questions[index].let { null } }
        ) { index ->
            val question = questions[index]
            // Only the DARK theme gives dark rows; any other theme gives light ones.
            val isDarkTheme = surveyData.themeType == Survey.Theme.DARK
            SurveyQuestionItem(
                question = question,
                isDarkTheme = isDarkTheme,
                localize = localize,
                onDataChanged = {}
            )
            // The spacer follows every row, including the last.
            Spacer(Modifier.height(dimensions.common.spacerMedium))
        }
    }
}
