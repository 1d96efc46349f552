/*
 * Groups nine Dp sizes in an immutable data class with no defaults, so callers must supply every
 * value when constructing it.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class ExteralPaymentDimensions(
    val widthSize: Dp,
    val closeSize: Dp,
    val commonPadding: Dp,
    val contentPadding: Dp,
    val btnsize: Dp,
    val pricePadding: Dp,
    val orPadding: Dp,
    val iconSize: Dp,
    val bottomPadding: Dp
)
