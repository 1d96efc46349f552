/*
 * Keeps a composable lambda that forwards the given Modifier to EmailFindScreen along with a fixed
 * email.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailFindScreenLambda: @Composable (Modifier) -> Unit = { contentModifier ->
    EmailFindScreen(
        contentModifier,
        email = "test@mail.example"
    )
}
