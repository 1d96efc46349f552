/*
 * Builds every style through one local helper, so a single scale factor multiplies every font
 * size.
 */
package com.galvano.platform.survey.ui.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType

/**
 * The text styles of the survey screens for a theme's colors: tablets get larger text and
 * extra-narrow phones smaller.
 */
fun provideAppTypography(isTablet: Boolean, colors: AppColors, isSmall: Boolean): AppTypography {
    // Tablet is checked first, so a device flagged both tablet and small gets 1.2. A 20sp title
    // becomes 24sp on a tablet and 18sp on a small phone.
    val scale = when {
        isTablet -> 1.2f
        isSmall -> 0.9f
        else -> 1f
    }
    // Only size, colour and weight are set; everything else keeps TextStyle's defaults.
    fun style(size: Float, color: Color, bold: Boolean = false): TextStyle = TextStyle(
        fontSize = TextUnit(size * scale, TextUnitType.Sp),
        color = color,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
    )
    val text = colors.defaultText
    // Both button styles use white text whatever the theme.
    return AppTypography(
        title = style(20f, text, true),
        subtitle = style(18f, text, true),
        body = style(14f, text),
        caption = style(12f, colors.textGray),
        button = style(16f, colors.white, true),
        buttonSmall = style(14f, colors.white),
        inputHint = style(14f, colors.textGray),
        inputText = style(14f, text),
        questionTitle = style(16f, text, true),
        tooltip = style(12f, colors.white),
        rewardName = style(16f, text, true),
        rewardDescription = style(13f, colors.textGray),
    )
}
