/*
 * Holds a composable lambda showing EmailJoinPasswordScreen1 for one fixed, unusually long email
 * address, with the caller's Modifier passed straight on.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailJoinPasswordScreen1Lambda: @Composable (Modifier) -> Unit = {
    contentModifier -> EmailJoinPasswordScreen1(
    contentModifier,
    email = "asdfgdfdsasdfgdsasdfasdfdsa@other.example"
)
}
