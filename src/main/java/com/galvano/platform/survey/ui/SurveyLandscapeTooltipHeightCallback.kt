/*
 * Records a tooltip's measured height in pixels into shared state each time it is handed layout
 * coordinates.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates

internal class SurveyLandscapeTooltipHeightCallback(
    private val tooltipHeightPx: MutableState<Float>,
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // size.height is a whole pixel count, stored as a Float in the state.
        val height = coordinates.size.height
        tooltipHeightPx.value = height.toFloat()
    }
}
