/*
 * Reports an IdP image URL failure to the nullable String callback as an error, with code and
 * message unchanged.
 */
package com.galvano.platform.account

import com.galvano.platform.common.core.JoypleResult

internal class GetIdpImageUrlErrorHandler(private val callback: (JoypleResult<String?>) -> Unit) : (Int, String) -> Unit {
    override fun invoke(orgResult: Int, errorMsg: String) {
        JoypleResult.onError(callback, orgResult, errorMsg)
    }
}
