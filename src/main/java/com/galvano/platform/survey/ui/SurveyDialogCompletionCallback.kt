/*
 * Moves the shared dialog state to COMPLETE when invoked with true; a false result leaves the
 * current state unchanged.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState

internal class SurveyDialogCompletionCallback(
    private val currentState: MutableState<SurveyDialogState>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            currentState.value = SurveyDialogState.COMPLETE
        }
    }
}
