package com.galvano.platform.common.internal.net.http

import org.json.JSONObject

/**
 * Listener for handling asynchronous API communication results.
 */
interface AsyncResponseListener {
    /** Called on successful communication. @param result Response data */
    fun onComplete(result: JSONObject)

    /** Called when communication fails. @param exception Communication error details */
    fun onFail(exception: OkHttpException)
}
