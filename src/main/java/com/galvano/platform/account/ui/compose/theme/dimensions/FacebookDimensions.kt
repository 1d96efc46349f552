/*
 * Bundles three required Dp values, and data class equality compares all three.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class FacebookDimensions(
    val subContentPadding: Dp,
    val btnPadding: Dp,
    val btnHeight: Dp
)
