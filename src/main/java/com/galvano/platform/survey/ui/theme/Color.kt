/*
 * Defines dark and light palettes as two AppColors values of nineteen positional colors each; the
 * two palettes differ only in the seventh through eleventh arguments.
 */
package com.galvano.platform.survey.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The arguments are positional, so their order must match the AppColors constructor; reordering
 * either list silently swaps which role gets which color.
 */
val DarkColor = AppColors(
    Color(0xFF1569E6),
    Color(0xFFCCCCCC),
    Color(0xFF424242),
    Color(0xFFEAEAEA),
    Color(0xFFD5D5D5),
    Color(0xFF9A9A9C),
    Color(0xFF313036),
    Color(0xFF42404A),
    Color(0xFF555659),
    Color(0xFF2A292F),
    Color.White,
    Color.Red,
    Color(0xFF9A9A9A),
    Color(0xFF3A3A3A),
    Color(0xFF3A3A3A),
    Color.White,
    Color.Black,
    Color.Transparent,
    Color(0xFFEAEAEA)
)
val LightColor = AppColors(
    Color(0xFF1569E6),
    Color(0xFFCCCCCC),
    Color(0xFF424242),
    Color(0xFFEAEAEA),
    Color(0xFFD5D5D5),
    Color(0xFF9A9A9C),
    Color.White,
    Color(0xFFF0F5FF),
    Color.White,
    Color(0xFFF4F4F4),
    Color.Black,
    Color.Red,
    Color(0xFF9A9A9A),
    Color(0xFF3A3A3A),
    Color(0xFF3A3A3A),
    Color.White,
    Color.Black,
    Color.Transparent,
    Color(0xFFEAEAEA)
)
