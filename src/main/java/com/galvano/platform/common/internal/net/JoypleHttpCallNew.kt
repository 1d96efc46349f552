/*
 * Runs a synchronous HTTP GET and parses the JSON reply with the caller's parser. When the reply
 * fails with code -4, it re-authenticates and retries once; requests typed NONE or COMMON skip
 * this step. If re-authentication fails, the auth error is wrapped in a status 0 reply and run
 * through the same parser, so the caller still gets its own response type.
 */
package com.galvano.platform.common.internal.net

import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.net.JoypleAccountAPINew
import com.galvano.platform.common.internal.net.http.BaseSyncResponse
import com.galvano.platform.common.internal.net.http.HttpRequest
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.internal.net.http.JSONRequestRunner
import org.json.JSONObject

internal object JoypleHttpCallNew {


    fun <T : BaseSyncResponse> get(
        request: HttpRequest,
        responseParser: (JSONObject) -> T
    ): T {
        val runner = JSONRequestRunner(request)
        var result = responseParser.invoke(runner.get())
        if ((request.requestType != HttpRequestType.NONE
                    && request.requestType != HttpRequestType.COMMON) && !result.joypleResult.isSuccess
        ) {
            // 토큰 만료(-4) -> 토큰 재 발급 후 재요청
            if (result.joypleResult.errorCode == -4) {
                // Called with an empty parameter map; its JoypleResult decides between the two
                // branches below.
                val response = JoypleAccountAPINew.requestAutoJoypleAuth(mutableMapOf())
                if (!response.isSuccess) { // 인증서 발급 실패
                    // Builds {"status":0,"error":{"errorCode":…,"errorType":…}} so that the parser
                    // reports the auth failure as its own failure.
                    val jsonObject = JSONObject()
                    jsonObject.put("status", 0)
                    val errorObj =
                        JSONObject()
                    errorObj.put("errorCode", response.errorCode)
                    errorObj.put("errorType", response.errorMessage)
                    jsonObject.put("error", errorObj)
                    result = responseParser.invoke(jsonObject)
                } else { // 인증서 재발급 성공
                    val jKey = response.content
                    // The session takes the new tokens before the same HttpRequest is sent again
                    // through a new runner.
                    JoypleSession.instance.restoreSessionByTokenInfo(jKey?.accessToken, jKey?.refreshToken)
                    val runner2 = JSONRequestRunner(request)
                    // There is only one retry; if this reply is -4 again, it is returned
                    // unchanged.
                    result = responseParser.invoke(runner2.get())
                }
            }
        }
        return result
    }
}
