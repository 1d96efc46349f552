/*
 * Calls savePolicies, then onAgree, only when the required flag captured at construction is true.
 */
package com.galvano.platform.survey.ui

class AgreeButtonClick(
    private val isRequiredChecked: Boolean,
    private val savePolicies: () -> Unit,
    private val onAgree: () -> Unit,
): () -> Unit  {
    override fun invoke() {
        if (isRequiredChecked) {
            savePolicies()
            onAgree()
        }
    }
}
