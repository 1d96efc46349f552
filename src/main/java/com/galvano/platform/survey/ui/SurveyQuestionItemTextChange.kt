package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

/**
 * Text change callback for SurveyQuestionItem; stores the entered text in the item's state.
 */
internal class SurveyQuestionItemTextChange(
    private val textInput: MutableState<String>
) : (String) -> Unit {
    /**
     * Writing the state value makes composables that read textInput recompose.
     */
    override fun invoke(text: String) {
        textInput.value = text
    }
}
