/*
 * Holds, in one value, the Dp sizes and paddings used for text fields, the bottom contents and
 * dropdown items.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * As a data class, equal sizes make instances compare equal, and copy() can override single
 * values.
 */
data class ComponentDimensions(
    val textFieldHeight: Dp,
    val textFieldMargin: Dp,
    val textFieldEyeSize: Dp,
    val textFieldErrorSize: Dp,
    // Bottom contents padding
    val botomContentsPadding: Dp,
    val dropdownItemSize: Dp,
    val dropdownItemHeaderPadding: Dp,
    val dropdownItemPadding: Dp,
)
