/*
 * Draws a Material 3 button with 4dp rounded corners, the caller's container color and an optional
 * border, holding centered AutoSizeText of the given text and style. A click first clears keyboard
 * focus and then runs the caller's onClick.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun CustomButton(
    modifier: Modifier = Modifier,
    text: String,
    background: Color,
    style: TextStyle,
    textPadding: Dp = 0.dp,
    border: BorderStroke? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // The focus manager is read here during composition, because a composition local cannot be
    // read inside the non-composable click lambda.
    val focusManager = LocalFocusManager.current
    Button(
        onClick = {
            // Clear the current focus before forwarding the click
            focusManager.clearFocus()
            onClick()
        },
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(containerColor = background),
        border = border,
        contentPadding = PaddingValues(0.dp),
    ) {
        // The button's content padding is zero, so textPadding is the only inset between the text
        // and the button edge; at its 0.dp default the text sits flush against the edge.
        AutoSizeText(
            modifier = Modifier.padding(textPadding),
            text = text,
            textAlign = TextAlign.Center,
            style = style,
        )
    }
}
