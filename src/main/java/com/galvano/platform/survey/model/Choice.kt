package com.galvano.platform.survey.model

/**
 * Model for Choice Type and Checkbox Type.
 */
data class Choice(
    val questionID: String,
    val optionID: String,
    val optionText: String,
    val optionNumber: Int
)
