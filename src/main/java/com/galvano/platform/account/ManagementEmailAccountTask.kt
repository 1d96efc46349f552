/*
 * Runs one email account request chosen by the operation type and reports success once it returns
 * without throwing. Each API result goes through JoypleUtils.throwException, and the duplicate
 * check can also throw -113 itself. A failure therefore surfaces as an exception from invoke, not
 * as a callback error.
 */
package com.galvano.platform.account

import com.galvano.platform.account.exception.JoypleException
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.utils.JoypleUtils
import org.json.JSONObject

/**
 * Background task for email account management operations
 *
 */
internal class ManagementEmailAccountTask(
    private val operationType: EmailOperationType,
    private val password: String?,
    private val email: String?,
    private val callback: (JoypleResult<Void>) -> Unit
) : () -> Unit {

    override fun invoke() {
        when (operationType) {
            EmailOperationType.EMAIL_CHANGE_PASSWORD -> {
                JoypleUtils.throwException(
                    JoypleAccountAPINew.requestEditPassword(password)
                )
            }
            EmailOperationType.EMAIL_CHECK_PASSWORD -> {
                JoypleUtils.throwException(
                    JoypleAccountAPINew.requestCheckPassword(password)
                )
            }
            EmailOperationType.EMAIL_DUPLICATE -> {
                val params = hashMapOf<String, Any>().apply {
                    put("login_type", 3)
                    // A null email is sent as an empty string; login_type is fixed at 3.
                    put("email", email ?: "")
                }
                val result = JoypleUtils.throwException(
                    JoypleAccountAPINew.requestCheckAccount(HttpRequestType.COMMON, params)
                )
                // If the content is not a JSONObject, the duplicate test is skipped and the check
                // passes. game_exists must be exactly 1 to throw, so a missing key (read as 0)
                // also passes.
                val jsonContent = result.content as? JSONObject
                jsonContent?.let { json ->
                    if (json.optInt("game_exists") == 1) {
                        throw JoypleException(-113, "DUPLICATED_EMAIL")
                    }
                }
            }
            EmailOperationType.EMAIL_FIND_PASSWD -> {
                JoypleUtils.throwException(
                    JoypleAccountAPINew.requestFindPassword(email)
                )
            }
            else -> {}
        }
        // Reached after any branch that did not throw. This includes types handled by the empty
        // else branch, which make no request.
        JoypleResult.onSuccess(callback)
    }
}
