/*
 * Bundles twelve named text styles into one immutable value; as a data class it offers equality
 * and copy() for deriving a variant style set.
 */
package com.galvano.platform.survey.ui.theme

import androidx.compose.ui.text.TextStyle

data class AppTypography(
    val title: TextStyle,
    val subtitle: TextStyle,
    val body: TextStyle,
    val caption: TextStyle,
    val button: TextStyle,
    val buttonSmall: TextStyle,
    val inputHint: TextStyle,
    val inputText: TextStyle,
    val questionTitle: TextStyle,
    val tooltip: TextStyle,
    val rewardName: TextStyle,
    val rewardDescription: TextStyle
)
