/*
 * Bundles the size-independent and orientation-dependent dimension sets into one value.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

data class AppDimensions(
    val common: CommonDimensions,
    val directional: DirectionalDimensions
)
