/*
 * Holds a composable lambda rendering EmailLoginScreen2 with the supplied Modifier and one fixed
 * email.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailLoginScreen2Lambda: @Composable (Modifier) -> Unit =
    {
        EmailLoginScreen2(it, email = "user14@mail.example")
    }
