/*
 * Lays out a leading text and a clickable second text on one row, and moves the second text to its
 * own row below when it would wrap beside the first. The row copy reports its line count through
 * onTextLayout into shared state, and that state picks which of the two placements is composed.
 * Both copies call the same click callback.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

@Composable
fun StyledUnderlinedText(
    firstText: String,
    firstTextStyle: TextStyle = LocalTextStyle.current,
    underLineText: String, underLineTextStyle: TextStyle = LocalTextStyle.current,
    underLineClick: () -> Unit = {}
) {
    // Line count of the underlined text when laid out beside the first text;
    // if it wraps, the text is shown on its own row below instead.
    var underLineCount by remember { mutableIntStateOf(1) }

    Column(
        modifier = Modifier,
    ) {
        Row() {
            Text(
                text = firstText,
                modifier = Modifier,
                style = firstTextStyle
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Once the count exceeds one, this copy leaves composition, so nothing measures it
            // again and the text stays below for as long as the state is remembered.
            if (underLineCount == 1) {
                Text(
                    text = underLineText,
                    modifier = Modifier
                        .drawWithContent {
                            // Layout runs before drawing, so when a wrap is first measured the
                            // count already reads, say, 2 here, and the wrapped text is skipped
                            // rather than shown for a frame.
                            if (underLineCount == 1) {
                                drawContent()
                            }
                        }
                        .clickable {
                            underLineClick()
                        },
                    style = underLineTextStyle,
                    onTextLayout = { textLayoutResult ->
                        underLineCount = textLayoutResult.lineCount
                    }
                )
            }
        }
        if (underLineCount > 1) {
            Text(
                text = underLineText,
                modifier = Modifier
                    .clickable {
                        underLineClick()
                    },
                style = underLineTextStyle,
            )
        }
    }

}
