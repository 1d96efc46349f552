/*
 * Holds the theme's default background color as one immutable value for Compose.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class DefaultColors(
    val background: Color,
)
