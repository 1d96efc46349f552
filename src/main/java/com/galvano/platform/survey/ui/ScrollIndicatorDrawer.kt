/*
 * Draws the wrapped content first, then overlays a half-transparent rounded scroll thumb along the
 * right edge, so the thumb always sits on top. The thumb's height and vertical position are
 * derived from the given ScrollState on each draw.
 */
package com.galvano.platform.survey.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.dp

internal class ScrollIndicatorDrawer(
    private val scrollState: ScrollState,
    private val noteColor: Color
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        // With nothing to scroll (maxValue of zero), only the content is drawn.
        if (scrollState.maxValue <= 0) return

        // Scroll thumb: height proportional to the visible share of the content, at least 16dp
        val barWidth = scope.run { 4.dp.toPx() }
        val viewportHeight = scope.size.height
        // For example, a 400px viewport with maxValue 600 gives a 1000px content height, so the
        // thumb is 400/1000 × 400 = 160px tall.
        val contentHeight = viewportHeight + scrollState.maxValue.toFloat()
        val thumbHeight =
            scope.run {
                (viewportHeight / contentHeight * viewportHeight).coerceAtLeast(16.dp.toPx())
            }
        // This maps scroll progress onto the free track; with the numbers above, value 300 puts
        // the thumb's top at 0.5 × 240 = 120px.
        val thumbTop = (scrollState.value.toFloat() / scrollState.maxValue) * (viewportHeight - thumbHeight)
        scope.drawRoundRect(
            color = noteColor.copy(alpha = 0.5f),
            topLeft = Offset(scope.size.width - barWidth, thumbTop),
            size = Size(barWidth, thumbHeight),
            cornerRadius = CornerRadius(barWidth / 2, barWidth / 2)
        )
    }
}
