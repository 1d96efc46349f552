package com.galvano.platform.survey.ui

// Default no-op click handler for a policy item.
object PolicyItemAction : () -> Unit {
    /**
     * Shared singleton, so every item using the default gets this instance.
     */
    override fun invoke() {}
}
