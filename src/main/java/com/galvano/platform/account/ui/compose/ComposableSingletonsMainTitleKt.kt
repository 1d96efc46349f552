/*
 * Holds two fixed composable lambdas that draw MainTitle as a menu-type title with placeholder
 * text and a back click that does nothing.
 */
package com.galvano.platform.account.ui.compose

import androidx.compose.runtime.Composable
import com.galvano.platform.account.ui.compose.theme.LocalAppColors

// Preview content for the main title bar.
object ComposableSingletonsMainTitleKt {
    /**
     * Takes the background from whatever LocalAppColors supplies at this point in the composition.
     */
    internal val lambda_1: @Composable () -> Unit = {
        val colors = LocalAppColors.current
        MainTitle(
            title = "타이틀",
            titleType = TitleType.Menu,
            background = colors.title.background,
            onBackClick = {}
        )
    }


    /**
     * Renders the same title as lambda_1.
     */
    internal val lambda_2: @Composable () -> Unit = {
        val colors = LocalAppColors.current
        MainTitle(
            title = "타이틀",
            titleType = TitleType.Menu,
            background = colors.title.background,
            onBackClick = {}
        )
    }
}
