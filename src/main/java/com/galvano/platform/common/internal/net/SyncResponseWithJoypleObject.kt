/*
 * Turns a synchronous JSON reply into a JoypleResult that holds a typed JoypleObject. Failures use
 * the same defaults as SyncResponseWithErrData, including the data payload. Successes are built
 * from the whole reply.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.model.annotation.InnerObject
import com.galvano.platform.account.model.common.JoypleObject
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import org.json.JSONObject

internal class SyncResponseWithJoypleObject<T : JoypleObject> constructor(
    private val _joypleObjectClass: Class<T>,
    private val _data: JSONObject
) : BaseSyncResponse() {

    /**
     * Computed anew on every read, so each successful access runs the factory again.
     */
    override val joypleResult: JoypleResult<T>
        get() {
            return if (_data.optInt("status") == 0) {
                val error = _data.optJSONObject("error")
                if (error != null) {
                    var code = error.optInt("errorCode")
                    // A zero or missing code becomes -400, and an empty errorType becomes the
                    // parse message.
                    code = if (code == 0) -400 else code
                    var errorType = error.optString("errorType")
                    errorType = if (errorType.isNotEmpty()) errorType else "Json parsing error"
                    val errData = error.optJSONObject("data")
                    JoypleResult.GetFailResult(
                        code,
                        errorType, errData
                    )
                } else {
                    JoypleResult.GetFailResult(-400, "Json parsing error")
                }
            } else {
                // The factory receives the whole reply, not its result field. The InnerObject
                // annotation on the requested class decides between getInnerObject and a direct
                // cast.
                val joypleObject: T =
                    JoypleObject.Factory.create(_data).cast(JoypleObject::class.java).let {
                        if (_joypleObjectClass.getAnnotation(InnerObject::class.java) == null) {
                            it.cast(_joypleObjectClass)
                        } else {
                            it.getInnerObject(_joypleObjectClass)
                        }
                    }
                JoypleResult.GetSuccessResult(joypleObject)
            }
        }
}
