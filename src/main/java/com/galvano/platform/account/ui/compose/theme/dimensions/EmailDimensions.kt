/*
 * Bundles a fixed set of Compose Dp sizes into one immutable value that can be passed around
 * together.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * As a data class, instances compare equal field by field, and copy() derives a variant with only
 * some sizes changed.
 */
data class EmailDimensions(
    val contentWidthSize: Dp,
    val contentPadding: Dp,
    val bottomContentSize: Dp,
    val bottomContentPadding: Dp,
    val findContentPadding: Dp,
    val findCheckSize: Dp,
    val btnHeight: Dp,
    val loginScreen1Padding: Dp,
    val loginScreen2Padding: Dp,
    val joinPasswordScreen1Padding: Dp,
    val joinPasswordScreen2Padding: Dp,
    val joinScreenPadding: Dp,
    val findScreenPadding: Dp,
)
