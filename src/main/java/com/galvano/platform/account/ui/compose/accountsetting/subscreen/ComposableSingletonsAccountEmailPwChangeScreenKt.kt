/*
 * Holds one composable lambda that takes a Modifier and shows AccountEmailPwChangeScreen with
 * fixed sample data.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Preview content for the e-mail password change screen.
object ComposableSingletonsAccountEmailPwChangeScreenKt {
    /**
     * Builds EmailChangeData with a sample address, so the screen renders with its state set to
     * CheckPw and the caller's modifier passed through.
     */
    internal val lambda_1: @Composable (Modifier) -> Unit = { modifier ->
        val emailChangeData = EmailChangeData(
            state = EmailChangeState.CheckPw,
            email = "test@sample.example"
        )

        AccountEmailPwChangeScreen(
            modifier = modifier,
            data = emailChangeData
        )
    }
}
