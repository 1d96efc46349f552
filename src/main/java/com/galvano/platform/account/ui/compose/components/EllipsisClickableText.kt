package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/**
 * Shows text cut to maxLine lines; onClick fires only after a layout has ellipsized the text.
 */
@Composable
fun EllipsisClickableText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    maxLine: Int = 1,
    onClick: () -> Unit = {}
) {
    // Clicking is only enabled once the text has actually been cut off by the ellipsis
    var isEllipsisApplied by remember { mutableStateOf(false) }
    // Setting the flag during layout recomposes this, re-applying clickable as enabled.
    Text(
        text = text,
        modifier = modifier.clickable(isEllipsisApplied, onClick = { onClick() }),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLine,
        onTextLayout = { textLayoutResult ->
            if (textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) {
                // Only the last shown line can carry the ellipsis; nothing here clears it.
                isEllipsisApplied = true
            }
        },
        style = style
    )
}
