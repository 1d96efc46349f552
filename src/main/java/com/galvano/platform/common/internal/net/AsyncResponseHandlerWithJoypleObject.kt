/*
 * Handles status and errors as AsyncResponseHandler does, but turns a successful reply into an
 * instance of the requested JoypleObject class before calling the callback.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.model.annotation.InnerObject
import com.galvano.platform.account.model.common.JoypleObject
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.http.AsyncResponseListener
import com.galvano.platform.common.internal.net.http.OkHttpException
import org.json.JSONObject

class AsyncResponseHandlerWithJoypleObject<T : JoypleObject> constructor(
    private val _joypleObjectClass: Class<T>,
    private val _callback: (JoypleResult<T>) -> Unit
) : AsyncResponseListener {

    override fun onComplete(result: JSONObject) {
        // A missing status reads as 0 and counts as failure; an error object without errorCode
        // yields code 0, not -400, and without errorType yields an empty string.
        if (result.optInt("status") == 0) {
            val error = result.optJSONObject("error")
            val errorCode = error?.optInt("errorCode") ?: -400
            JoypleResult.onError(
                _callback,
                errorCode,
                result.optJSONObject("error")?.optString("errorType") ?: "Json parsing error"
            )
        } else {
            // The whole reply, not its result field, goes to JoypleObject.Factory.create. Classes
            // annotated with InnerObject are then taken through getInnerObject, and all others
            // through cast.
            val joypleObject: T =
                JoypleObject.Factory.create(result).cast(JoypleObject::class.java).let {
                    if (_joypleObjectClass.getAnnotation(InnerObject::class.java) == null) {
                        it.cast(_joypleObjectClass)
                    } else {
                        it.getInnerObject(_joypleObjectClass)
                    }
                }
            JoypleResult.onSuccess(_callback, joypleObject)
        }
    }

    override fun onFail(exception: OkHttpException) {
        JoypleResult.onError(_callback, exception.errorCode, exception.message)
    }
}
