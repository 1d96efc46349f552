/*
 * Pairs a focus flag with a Dp measurement as one immutable value.
 */
package com.galvano.platform.account.ui.compose.components

import androidx.compose.ui.unit.Dp

/**
 * As a data class, two instances are equal only when both fields match.
 */
data class PostionData(
    val isFocused: Boolean,
    val posionY: Dp
)
