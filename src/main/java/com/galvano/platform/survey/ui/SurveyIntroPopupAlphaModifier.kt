/*
 * A graphics-layer block that sets the layer's alpha to the current value of the popup alpha State
 * each time it runs.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope

internal class SurveyIntroPopupAlphaModifier(
    private val popupAlpha: State<Float>,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layer: GraphicsLayerScope) {
        layer.alpha = popupAlpha.value
    }
}
