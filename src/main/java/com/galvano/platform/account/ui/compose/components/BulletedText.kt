/*
 * Shows one line item as a bullet glyph followed by text in a Row, with `space` placed both before
 * the bullet and between the bullet and the text. The bullet and the text use the same style.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun BulletedText(
    text: String,
    style: TextStyle = LocalTextStyle.current,
    bulletType: String = "\u2022",
    space: Dp = 4.dp
) {
    Row(verticalAlignment = Alignment.Top) {
        Spacer(Modifier.width(space))
        // The fontSize number is reused as dp for the bullet's top-to-baseline padding, so a 16sp
        // style gives 16.dp.
        Text(
            text = bulletType,
            modifier = Modifier.paddingFromBaseline(top = style.fontSize.value.dp),
            style = style
        )
        Spacer(Modifier.width(space))
        Text(text = text, style = style)
    }
}
