package com.galvano.platform.survey.ui

import androidx.compose.foundation.lazy.LazyListState

import com.galvano.platform.survey.model.Survey

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Submit button callback; the passed scroll callback scrolls the list to the given item index.
 */
internal class SurveyScreenSubmitAction(
    private val onSubmitClick: (Survey, (Int) -> Unit) -> Unit,
    private val surveyData: Survey,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState
) : () -> Unit {
    /**
     * animateScrollToItem suspends, so the scroll runs in a launched coroutine, letting
     * onSubmitClick call the scroll callback as a plain function.
     */
    override fun invoke() = onSubmitClick(surveyData) { idx ->
        coroutineScope.launch { listState.animateScrollToItem(idx) }
    }
}
