/*
 * Bundles five Compose colors into one immutable value comparable by equals.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class EmailColors(
    val account: Color,
    val findCheck: Color,
    val subContents: Color,
    val bootomBtnBackground: Color,
    val bootomBtnText: Color,
)
