/*
 * Bundles thirteen Compose colors into one immutable value; every field must be passed, since none
 * has a default.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Use copy to change single colors and keep the rest.
 */
data class PaymentColors(
    val background: Color,
    val line: Color,
    val title: Color,
    val iconBg: Color,
    val productNamePrice: Color,
    val externalBenefitBadge: Color,
    val externalBenefitBadgeBg: Color,
    val externalBenefitDescription: Color,
    val btnExternalBackground: Color,
    val btnExternalText: Color,
    val btnInappText: Color,
    val orText: Color,
    val btnClose: Color
)
