/*
 * Pairs two Compose colors in one immutable data class value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class MenuColors(
    val content: Color,
    val background: Color
)
