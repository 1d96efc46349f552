/*
 * Keeps a vertical offset that lifts content by how far the keyboard height exceeds a text field's
 * position, and resets it to zero when the keyboard is gone or there is no overlap.
 */
package com.galvano.platform.account.ui.compose.utils

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.galvano.platform.common.log.JoypleLogger

class ImeOffsetY {
    var offsetY = 0.dp

    // Shifts the content up so the focused text field stays above the keyboard.
    fun caculatHeight(keyboardHeightDp: Dp, textFieldPosionY: Dp) {
        val caculatedHeight = keyboardHeightDp - textFieldPosionY
        JoypleLogger.d("CustomTextField Height: $keyboardHeightDp , TextField Y: $textFieldPosionY, Caculated Height: $caculatedHeight")

        if (keyboardHeightDp <= 0.dp) {
            offsetY = 0.dp
        } else if (offsetY < 0.dp) {
            // While already shifted, the offset is adjusted by the new difference instead of being
            // replaced, e.g. -50dp with a 20dp difference becomes -70dp.
            offsetY -= caculatedHeight
        } else if (caculatedHeight > 0.dp) {
            offsetY = -caculatedHeight
        } else {
            offsetY = 0.dp
        }
    }

}
