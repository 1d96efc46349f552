/*
 * Lays out a list of items as one centered, full-width row of tappable labels made by displayText,
 * with a non-clickable "|" between neighbours. Tapping a label passes its position and the item to
 * onItemClick; spacing and text style come from the app's theme locals.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun <T> DynmicClickabelText(
    modifier: Modifier = Modifier,
    items: List<T>,
    displayText: (T) -> String,
    onItemClick: (Int, T) -> Unit,
) {
    val typography = LocalAppTypography.current
    val dimensions = LocalAppDimensions.current
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // Only the label has the click handler and horizontal padding, so that padding is what
        // spaces labels from the separators.
        items.forEachIndexed { index, item ->
            Text(
                text = displayText(item),
                modifier =
                    Modifier
                        .clickable { onItemClick(index, item) }
                        .padding(horizontal = dimensions.common.component.botomContentsPadding),
                style = typography.emailBottomContents,
            )
            // A separator follows every item but the last: items A, B, C get one after indices 0
            // and 1, giving A | B | C; a single item gets none, and an empty list draws an empty
            // row.
            if (index < items.size - 1) {
                Text(
                    text = "|",
                    style = typography.emailBottomContents,
                )
            }
        }
    }
}
