/*
 * Holds four Dp measurements with no defaults, so each constructor call must pass all four.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

data class LoginDimensions(
    val landscapeTopPadding: Dp,
    val longEtcBtnWidth: Dp,
    val shortEtcBtnSize: Dp,
    val recentBadgeTopSpacing: Dp
)
