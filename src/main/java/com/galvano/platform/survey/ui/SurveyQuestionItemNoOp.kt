package com.galvano.platform.survey.ui

/**
 * Default no-op callback for SurveyQuestionItem.
 */
internal object SurveyQuestionItemNoOp : () -> Unit {
    /**
     * Does nothing; serves wherever a callback is required but no action is wanted.
     */
    override fun invoke() {}
}
