/*
 * Wraps a dismiss callback as a plain function that runs it on every invocation.
 */
package com.galvano.platform.survey.ui

internal class PolicyDetailCloseAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() = onDismiss()
}
