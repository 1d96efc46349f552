package com.galvano.platform.account

import android.content.Intent

import com.galvano.platform.common.core.JoypleResult

internal class CustomerServiceResultAction(
    private val callback: (JoypleResult<Void>) -> Unit
) : ((Int, Int, Intent?) -> Unit) {

    /**
     * Reports success for any request code, result code or intent, including a cancelled activity.
     */
    override fun invoke(requestCode: Int, resultCode: Int, intent: Intent?) {
        JoypleResult.onSuccess(callback)
    }

}
