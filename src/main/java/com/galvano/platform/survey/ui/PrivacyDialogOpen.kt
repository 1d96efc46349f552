/*
 * Opens the privacy policy dialog by writing PolicyType.PRIVACY into the shared dialog state.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState
import com.galvano.platform.common.policy.model.PolicyType

class PrivacyDialogOpen(private val showDialog: MutableState<PolicyType?>): () -> Unit  {
    override fun invoke() {
        showDialog.value = PolicyType.PRIVACY
    }
}
