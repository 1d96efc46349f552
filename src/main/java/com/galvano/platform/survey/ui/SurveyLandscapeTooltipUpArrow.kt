/*
 * Draws a filled, upward-pointing triangle across the whole draw area in the tooltip color.
 */
package com.galvano.platform.survey.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class SurveyLandscapeTooltipUpArrow(
    private val tooltipColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The path is built from the current size on every draw.
        val arrowPath = Path().apply {
            // The apex sits at the top centre; a 20 by 10 area gives (10,0), (20,10) and (0,10).
            moveTo(drawScope.size.width / 2f, 0f) // Top point
            lineTo(drawScope.size.width, drawScope.size.height) // Bottom right
            lineTo(0f, drawScope.size.height) // Bottom left
            close()
        }
        drawScope.drawPath(arrowPath, tooltipColor)
    }
}
