package com.galvano.platform.account

import android.content.Intent

import com.galvano.platform.common.core.JoypleResult

internal class CustomerServiceResultAction(
    private val callback: (JoypleResult<Void>) -> Unit
) : ((Int, Int, Intent?) -> Unit) {

    /**
     * Reports success for any result code, request code or intent, including a cancelled activity.
     */
    override fun invoke(resultCode: Int, requestCode: Int, intent: Intent?) {
        JoypleResult.onSuccess(callback)
    }

}
