/*
 * Wraps a parsed JSON reply and derives a JoypleResult on each read of joypleResult. Status 0
 * gives a failure, and anything else gives the result object as a success.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

internal class SyncResponse constructor(private val _data: JSONObject) : BaseSyncResponse() {

    override val joypleResult: JoypleResult<JSONObject>
        get() {
            // Without an error object the failure is -400 with the parse message; with an error
            // object, missing keys give code 0 and an empty type.
            return if (_data.optInt("status") == 0) {
                val error = _data.optJSONObject("error")
                val errorCode = error?.optInt("errorCode") ?: -400
                JoypleResult.GetFailResult(
                    errorCode,
                    _data.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"
                )
            } else {
                JoypleResult.GetSuccessResult(_data.optJSONObject("result") ?: JSONObject())
            }
        }
}
