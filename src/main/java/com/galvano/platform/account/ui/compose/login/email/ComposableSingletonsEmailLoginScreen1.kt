/*
 * Holds a composable lambda rendering EmailLoginScreen1 with nothing but the supplied Modifier.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailLoginScreen1Lambda: @Composable (Modifier) -> Unit =
    {
        EmailLoginScreen1(it)
    }
