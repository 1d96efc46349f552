package com.galvano.platform.survey.ui.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * 방향별 특화 Dimensions
 */
data class DirectionalDimensions(
    val defaultPadding: Dp,
    val dialogWidth: Dp,
    val bottomSheetHeight: Dp
)
