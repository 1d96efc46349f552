/*
 * Sends the existing-user check request and wraps the response content in an ExistUser for the
 * success callback.
 */
package com.galvano.platform.account

import com.galvano.platform.account.model.ExistUser
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

/**
 * Request task for [JoypleAuthService.checkExistUserWithJdid]
 */
internal class CheckExistUserWithJdidTask(private val callback: (JoypleResult<ExistUser>) -> Unit) : () -> Unit {
    override fun invoke() {
        val response = JoypleUtils.throwException(JoypleAccountAPINew.requestcheckExistUserWithJdid())
        // The content is cast as nullable, so a response without content still builds an ExistUser
        // from null rather than failing at the cast.
        val existUser = ExistUser(response.content as JSONObject?)
        JoypleResult.onSuccess(callback, existUser)
    }
}
