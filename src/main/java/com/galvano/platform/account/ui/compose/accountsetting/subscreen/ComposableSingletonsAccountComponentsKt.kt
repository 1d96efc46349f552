/*
 * Holds one composable lambda that shows RenderAccountInfo for a fixed sample uid with account
 * transfer allowed.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.runtime.Composable

// Preview content for the account info block.
object ComposableSingletonsAccountComponentsKt {
    internal val lambda_1: @Composable () -> Unit = {
        val uidNumber = "3490890343"
        RenderAccountInfo(
            uid = uidNumber,
            canTransferAccount = true
        )
    }
}
