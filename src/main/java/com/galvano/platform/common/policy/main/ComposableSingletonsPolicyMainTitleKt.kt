/*
 * Holds two shared composable lambdas that each draw PolicyMainTitle with no arguments.
 */
package com.galvano.platform.common.policy.main

import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val lambda1: @Composable () -> Unit = {
    PolicyMainTitle()
}
@Suppress("ktlint")
internal val lambda2: @Composable () -> Unit = {
    PolicyMainTitle()
}
