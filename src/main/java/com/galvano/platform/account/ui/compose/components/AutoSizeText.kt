/*
 * Shows a Text only after laying it out again at smaller sizes until it fits. The onTextLayout
 * callback writes the remembered textSize, which recomposes the Text and lays it out again.
 * Meanwhile the drawWithContent modifier holds back drawing until the callback sets
 * textReadyToDraw.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

/**
 * Shrinks the font size by 1sp per layout pass until the last line is no longer
 * ellipsized or the size reaches 1sp; the text is only drawn once it fits or cannot shrink.
 */
@Composable
fun AutoSizeText(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    overflow: TextOverflow = TextOverflow.Ellipsis,
) {
    // Starts at the style's size and is only ever lowered, by one sp per layout pass.
    var textSize by remember { mutableStateOf(style.fontSize) }
    var textReadyToDraw by remember { mutableStateOf(false) }
    val drawModifier =
        modifier.drawWithContent {
            // Skipping drawContent hides the oversized in-between layouts, though they are still
            // measured and take up space.
            if (textReadyToDraw) {
                drawContent()
            }
        }

    // With maxLines at 2, the last line is the only one that can be ellipsized, so checking it
    // detects overflow.
    Text(
        text = text,
        modifier = drawModifier,
        fontSize = textSize,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = 2,
        onTextLayout = { textLayoutResult: TextLayoutResult ->
            if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1) && textSize.value > 1f) {
                // Example: at 16sp with the second line ellipsized, this sets 15sp; if 15sp still
                // overflows and 14sp fits, the text is drawn at 14sp.
                textSize = textSize.value.minus(1).sp
            } else {
                // Reached once the last line fits or the size is at or below 1sp; nothing here
                // resets the flag afterwards.
                textReadyToDraw = true
            }
        },
        style = style,
    )
}
