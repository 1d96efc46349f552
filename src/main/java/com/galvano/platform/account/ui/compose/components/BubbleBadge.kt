/*
 * Renders a text label on a rounded pill with a small downward triangular tail beneath it. A
 * Column stacks the label over an 8dp canvas, and both draw with the same bgColor value, so the
 * pill and tail read as one speech-bubble shape.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun BubbleBadge(text: String, modifier: Modifier = Modifier) {
    val bgColor = Color(0xFF1569E6)
    val typography = LocalAppTypography.current
    // Centering horizontally keeps the 8dp tail under the middle of the pill.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = text,
            modifier = Modifier
                .background(bgColor, RoundedCornerShape(12.dp))
                .padding(horizontal = 8.dp, vertical = 2.dp),
            style = typography.bubbleBadge,
        )
        // Downward-pointing tail below the badge
        Canvas(modifier = Modifier.size(8.dp)) {
            // Coordinates are canvas pixels: at density 2 the 8dp canvas is 16px wide, so the path
            // runs (0,0), (16,0), (8,16), which puts the point centered at the bottom.
            val trianglePath = Path().apply {
                moveTo(0f, 0f)
                lineTo(size.width, 0f)
                lineTo(size.width / 2f, size.height)
                close()
            }
            drawPath(trianglePath, bgColor)
        }
    }
}
