/*
 * Pairs two required Dp values; two instances are equal only when both values match.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class PaymentLimitDimensions(
    val contentPadding: Dp,
    val contentTopPadding: Dp
)
