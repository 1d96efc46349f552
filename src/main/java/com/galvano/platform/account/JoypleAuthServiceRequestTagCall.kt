/*
 * Asks the account API for a tag, optionally for a target user key. The tag value is delivered to
 * the callback as a success result.
 */
package com.galvano.platform.account

import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.IJoypleResultCallback
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

private class JoypleAuthServiceRequestTagCall(
    private val tag: String?,
    private val targetUserKey: String?,
    private val callback: IJoypleResultCallback<String>,
) : () -> Unit {
    override fun invoke() {
        // A null tag is sent as an empty string.
        val response = JoypleUtils.throwException(JoypleAccountAPINew.requestTag(tag.orEmpty(), targetUserKey))
        val data = response.content as JSONObject?
        val tagValue = data?.opt("tag_value")?.takeIf { it != JSONObject.NULL }?.toString() ?: ""
        // A missing content object, a missing key or a JSON null all become "". For example,
        // {"tag_value":12} yields "12", so a success here carries a non-null string.
        callback.onResult(JoypleResult.GetSuccessResult(tagValue))
    }
}
