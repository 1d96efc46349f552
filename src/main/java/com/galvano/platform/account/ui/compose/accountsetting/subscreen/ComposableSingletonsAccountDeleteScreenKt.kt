package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Preview content for the account delete screen.
object ComposableSingletonsAccountDeleteScreenKt {
    /**
     * Passes the caller's modifier straight through. No other screen state is supplied.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = { modifier ->
        AccountDeleteScreen(modifier)
    }
}
