/*
 * Shows one policy or country sub-screen at a time inside a top-start Column, picking it from the
 * view model's current screen value. Every sub-screen gets the same view model, so moving between
 * screens depends only on what that value holds when the composable runs.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun PolicyAndCountryMainScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The choice is re-read each time this composable runs; a value matched by no branch below
        // falls to the empty else branch and leaves the column blank.
        when (viewModel.currentScreen.value) {
            PolicyAndCountryViewModel.PolicyScreen.PolicyAndCountry -> {
                PolicyAndCountryScreen(
                    viewModel = viewModel
                )
            }

            PolicyAndCountryViewModel.PolicyScreen.Country -> {
                CountryScreen(
                    viewModel = viewModel
                )
            }

            PolicyAndCountryViewModel.PolicyScreen.ImmediatePolicy -> {
                ImmediatePolicyAndCountryScreen(
                    viewModel = viewModel
                )
            }
            PolicyAndCountryViewModel.PolicyScreen.CountrySelect -> {
                CountrySelectScreen(
                    viewModel = viewModel
                )
            }
            // Policy reuses the combined screen, distinguished only by onlyPolicy = true.
            PolicyAndCountryViewModel.PolicyScreen.Policy -> {
                // Same composable as the PolicyAndCountry branch, differing only by this flag.
                PolicyAndCountryScreen(
                    viewModel = viewModel,
                    onlyPolicy = true
                )
            }

            else -> {}
        }
    }
}
