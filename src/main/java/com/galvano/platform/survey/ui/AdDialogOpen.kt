/*
 * Opens the ad policy dialog by writing PolicyType.AD into the shared dialog state.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState
import com.galvano.platform.common.policy.model.PolicyType

class AdDialogOpen(private val showDialog: MutableState<PolicyType?>): () -> Unit  {
    override fun invoke() {
        showDialog.value = PolicyType.AD
    }
}
