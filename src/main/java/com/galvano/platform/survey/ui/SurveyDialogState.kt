/*
 * Four dialog states; the completion callbacks write COMPLETE into a state holder of this type.
 */
package com.galvano.platform.survey.ui

enum class SurveyDialogState {
    INTRO,
    POLICY,
    QUESTION,
    COMPLETE,
}
