/*
 * A dialog state listener that takes any state and does nothing at all.
 */
package com.galvano.platform.survey.ui

internal object SurveyDialogLandscapeEmptyStateCallback : (SurveyDialogState) -> Unit {
    override fun invoke(state: SurveyDialogState) = Unit
}
