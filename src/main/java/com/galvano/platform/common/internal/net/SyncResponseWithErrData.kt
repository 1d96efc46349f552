/*
 * Works like SyncResponse, but a failure also carries the error object's data field, and missing
 * error details are replaced by defaults.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

internal class SyncResponseWithErrData constructor(private val _data: JSONObject) :
    BaseSyncResponse() {

    override val joypleResult: JoypleResult<JSONObject>
        get() = if (_data.optInt("status") == 0) {
            val error = _data.optJSONObject("error")
            if (error != null) {
                var code = error.optInt("errorCode")
                // A missing or zero errorCode becomes -400, e.g. {"status":0,"error":{}} gives
                // -400 with "Json parsing error".
                code = if (code == 0) -400 else code
                var errorType: String? = error.optString("errorType")
                errorType = if (errorType!!.isNotEmpty()) errorType else "Json parsing error"
                // When data is absent, optJSONObject returns null, which is passed as the extra
                // payload.
                val errData = error.optJSONObject("data")
                JoypleResult.GetFailResult(
                    code,
                    errorType, errData
                )
            } else {
                JoypleResult.GetFailResult(-400, "Json parsing error")
            }
        } else {
            JoypleResult.GetSuccessResult(_data.optJSONObject("result") ?: JSONObject())
        }
}
