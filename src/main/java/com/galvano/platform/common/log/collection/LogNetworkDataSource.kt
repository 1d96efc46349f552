/*
 * Posts a single log record to the log server as JSON and reports the outcome through a callback.
 * Callers reach one shared instance through getInstance, which the holder object creates on first
 * access. sendLogInfo takes the log server URL from JoypleServer or the built-in default and
 * appends the clients path. It attaches the record's header value and JSON body, then hands the
 * request to JoypleHttpCall, whose response handler maps the server result onto the callback.
 */
package com.galvano.platform.common.log.collection

import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCall
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.ServerResponseHandler
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.JoypleUtil

class LogNetworkDataSource private constructor() : LogDataSource {
    companion object {
        private val TAG = JoypleUtil.GetClassTagName(LogNetworkDataSource::class.java)

        private const val BASE_URL: String = "https://log-server.example"

        fun getInstance(): LogNetworkDataSource {
            return LogNetworkDataSourceHolder.INSTANCE
        }
    }

    /**
     * The holder object delays construction until getInstance first reads INSTANCE, and JVM class
     * initialisation creates it only once.
     */
    private object LogNetworkDataSourceHolder {
        val INSTANCE = LogNetworkDataSource()
    }

    override fun sendLogInfo (logInfo: LogInfo, callback: ( JoypleResult<Void?> ) -> Unit) {
        // An empty log server URL falls back to the default server
        val logBranchServer: String = JoypleServer.getInstance().getLogServerUrl()
        var serverURL: String = BASE_URL
        if (logBranchServer != "") {
            serverURL = logBranchServer
        }
        // The clients path is appended with no separator handling, so the configured server URL
        // must not end in a slash.
        val logRequestUrl = serverURL + "/clients"

        val request = JoypleHttpRequest.Builder(logRequestUrl)
            .method(HttpMethod.POST)
            .contentType(HttpContentType.JSON)
            .addHeader("joyple_log", logInfo.getHeaderValue())
            .parameters(logInfo.infoJson)
            .build()

        // The handler tag joins the class tag and the method name. On failure the server result is
        // passed through so the caller sees its error, and on success the callback gets an empty
        // success.
        JoypleHttpCall.call(request, ServerResponseHandler(TAG + "sendLogInfo") { result ->
            if (!result.isSuccess) {
                JoypleResult.onError(callback, result)
            } else {
                JoypleResult.onSuccess(callback)
            }
        })
    }

    override fun getLogInfos ( callback: ( JoypleResult<List<LogInfo>?> ) -> Unit) {

    }

    override fun deleteLogInfo ( id: String, logInfo: LogInfo, callback: ( JoypleResult<Void?> ) -> Unit ) {

    }
}
