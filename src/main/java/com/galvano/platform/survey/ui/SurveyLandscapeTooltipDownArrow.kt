/*
 * Draws a solid triangle pointing down across the full draw area, filled with the tooltip color.
 */
package com.galvano.platform.survey.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope

internal class SurveyLandscapeTooltipDownArrow(
    private val tooltipColor: Color,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        // The path is rebuilt from the draw area's current size on every draw.
        val arrowPath = Path().apply {
            moveTo(0f, 0f) // Top left
            lineTo(drawScope.size.width, 0f) // Top right
            // For a 30 by 12 area the corners are (0,0), (30,0) and the apex at (15,12).
            lineTo(drawScope.size.width / 2f, drawScope.size.height) // Bottom point
            close()
        }
        drawScope.drawPath(arrowPath, tooltipColor)
    }
}
