/*
 * Bundles three Compose colors as one immutable, copyable, comparable value.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

data class LoginColors(
    val btnText: Color,
    val dividerText: Color,
    val dividerLine: Color
)
