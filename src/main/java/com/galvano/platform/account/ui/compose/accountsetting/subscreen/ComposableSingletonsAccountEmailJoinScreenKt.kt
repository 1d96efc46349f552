package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Preview content for the e-mail join screen.
object ComposableSingletonsAccountEmailJoinScreenKt {
    /**
     * Takes only the modifier. The screen gets no sample data here.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = { modifier ->
        AccountEmailJoinScreen(modifier)
    }
}
