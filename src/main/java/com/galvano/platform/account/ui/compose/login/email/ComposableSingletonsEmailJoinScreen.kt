/*
 * Holds a composable lambda that shows EmailJoinScreen, passing only the caller's Modifier and no
 * email.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val emailJoinScreenLambda: @Composable
    (Modifier) -> Unit = {
        contentModifier -> EmailJoinScreen(contentModifier)
    }
