/*
 * Holds a composable lambda that renders EmailFindCompleteScreen with a fixed email, passing the
 * caller's Modifier straight through.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailFindCompleteScreenLambda: @Composable (Modifier) -> Unit = { contentModifier ->
    EmailFindCompleteScreen(
        contentModifier,
        email = "test1@mail.example",
    )
}
