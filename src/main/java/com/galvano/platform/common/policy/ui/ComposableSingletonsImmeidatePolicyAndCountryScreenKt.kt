/*
 * Holds one shared composable lambda that shows ImmediatePolicyAndCountryScreen with a
 * PolicyAndCountryViewModel.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsImmeidatePolicyAndCountryScreenKt {
    /**
     * PolicyAndCountryViewModel() is called again on every run of this lambda, because nothing
     * remembers it.
     */
    @Suppress("ktlint")
    internal val lambda1: @Composable () -> Unit = {
        ImmediatePolicyAndCountryScreen(
            viewModel = PolicyAndCountryViewModel(),
        )
    }
}
