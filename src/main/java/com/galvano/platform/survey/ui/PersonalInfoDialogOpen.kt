/*
 * Opens the personal-information-collection ad policy dialog by writing
 * PolicyType.PERSONAL_INFO_COLLECTION_AD into the shared dialog state.
 */
package com.galvano.platform.survey.ui

import androidx.compose.runtime.MutableState
import com.galvano.platform.common.policy.model.PolicyType

class PersonalInfoDialogOpen(private val showDialog: MutableState<PolicyType?>): () -> Unit  {
    override fun invoke() {
        showDialog.value = PolicyType.PERSONAL_INFO_COLLECTION_AD
    }
}
