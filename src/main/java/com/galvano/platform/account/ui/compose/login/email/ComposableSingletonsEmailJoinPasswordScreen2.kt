/*
 * Holds a composable lambda that shows EmailJoinPasswordScreen2 for a fixed email, using the
 * implicit it as the Modifier.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailJoinPasswordScreen2Lambda: @Composable (Modifier) -> Unit = {
    EmailJoinPasswordScreen2(
        it,
        email = "test@mail.example"
    )
}
