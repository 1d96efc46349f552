/*
 * Holds two required Dp values, which the data class compares field by field.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class TitleDimensions(
    val heightSize: Dp,
    val btnsize: Dp
)
