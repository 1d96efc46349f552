package com.galvano.platform.account.ui.compose.login.facebook

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * One shared lambda instance; onClick is passed an empty block, so a click does nothing.
 */
@Suppress("ktlint")
internal val lambda1: @Composable (contentModifier: Modifier) -> Unit = { contentModifier ->
    FacebookLoginScreen(
        modifier = contentModifier,
        onClick = {

        },
    )
}
