/*
 * Bundles four Compose colors into one immutable value with structural equality.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class TitleColors(
    val text: Color,
    val background: Color,
    val setttingBackground: Color,
    val line: Color
)
