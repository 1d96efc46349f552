/*
 * Groups nineteen Compose Color values into one immutable palette object.
 */
package com.galvano.platform.survey.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, it compares by value, and copy can make a variant palette by overriding single
 * entries.
 */
data class AppColors(
    val backgroundEnabled: Color,
    val backgroundDisabled: Color,
    val backgroundBack: Color,
    val gray: Color,
    val progress: Color,
    val textGray: Color,
    val bottomSheet: Color,
    val surveyBg: Color,
    val dialogLeft: Color,
    val landscapeDim: Color,
    val defaultText: Color,
    val required: Color,
    val requiredHint: Color,
    val tooltipBg: Color,
    val landscapeTooltipBg: Color,
    val white: Color,
    val black: Color,
    val transparent: Color,
    val divider: Color,
)
