/*
 * Groups the colors of the edit field and dropdown components into one immutable value for Compose
 * theming.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ComponentColors(
    val editTextBg: Color,
    val editAlert: Color,
    val editVisibilityIcon: Color,
    val dropdownItemBg: Color,
    val dropdownItemCheck: Color,
    val dropdownArrow: Color,
)
