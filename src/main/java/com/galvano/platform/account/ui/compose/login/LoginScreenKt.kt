/*
 * Defines an empty size callback and a measure policy that measures its child without bounds,
 * reports a zero-size layout, and places the child up and to the left of the layout's origin.
 */
package com.galvano.platform.account.ui.compose.login

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

private val loginScreenSizeCallback = { size: IntSize ->
}

private val longButtionMeasurePolicy = { measureScope: MeasureScope, measurable: Measurable, constraints: Constraints ->
    val unboundedConstraints = Constraints()
    val placeable = measurable.measure(unboundedConstraints)

    val topPadding = with(measureScope) { 2.dp.roundToPx() }
    // 레이아웃 자체는 0 크기로 두고, 자식은 그 기준점의 왼쪽 위에 배치
    val layoutWidth = 0
    val layoutHeight = 0
    measureScope.layout(layoutWidth, layoutHeight) {
        val x = -placeable.width
        // The child's bottom-right corner sits topPadding above the origin; for example, a 40x20
        // px child with a 4 px topPadding is placed at (-40, -24).
        val y = (-placeable.height) - topPadding
        placeable.place(x, y)
    }
}
