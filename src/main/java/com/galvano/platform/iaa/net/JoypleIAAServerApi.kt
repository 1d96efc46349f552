/*
 * Sends the IAA server calls: init fetches network setup, loadJoypleAd fetches ads for one unit,
 * and logAdSkipEvent and logEvent post analytics. Each call builds its URL from getIAAUrl. It adds
 * a Game-User-Info header from the current character or a placeholder, and passes the request to
 * JoypleHttpCall. A ServerResponseHandlerWithIAA turns the reply into a JoypleResult. Only init
 * and loadJoypleAd hand that result to a caller. The log calls pass a callback that just writes a
 * debug line and never looks at the result.
 */
package com.galvano.platform.iaa.net

import android.os.Bundle
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCall
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.log.JoypleLogger
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.JoypleUtil
import com.galvano.platform.iaa.AdEventType
import com.galvano.platform.iaa.AdSkipEventType
import com.galvano.platform.iaa.model.JoypleIAAData
import com.galvano.platform.user.JoypleGameCharacter
import org.json.JSONObject

object JoypleIAAServerApi {
    private val TAG: String? = JoypleUtil.GetClassTagName(JoypleIAAServerApi::class.java)

    private const val QA_URL: String = "https://iaa-api.qa.example"
    private const val LIVE_URL: String = "https://iaa-api.live.example"
    private const val INIT_PATH: String = "/v2/ad-networks"
    private const val LOAD_PATH: String = "/v2.1/ads"
    /**
     * The trailing slash is needed because logEvent appends the network type name directly, e.g.
     * "/v2/logs/ad-network-types/" + "JOYPLE".
     */
    private const val SEND_LOG: String = "/v2/logs/ad-network-types/"
    private const val SEND_SKIP_LOG: String = "/v2/logs/unmonetized-ad"

    fun init(callback: (JoypleResult<JSONObject>) -> Unit) {
        val url = this.getIAAUrl() + INIT_PATH

        val builder = JoypleHttpRequest.Builder(url)
        builder.method(HttpMethod.GET)
        builder.requestType(HttpRequestType.COMMON)
        // A null character is passed here, so init always sends the placeholder header
        // "character_id=;".
        builder.addHeader("Game-User-Info", getHeaderWithGameUserInfo(null))
        val request = builder.build()

        JoypleHttpCall.call(
            request,
            ServerResponseHandlerWithIAA(callback)
        )
    }

    fun loadJoypleAd(joypleUnitId: String, callback: (JoypleResult<JSONObject>) -> Unit) {
        val url = this.getIAAUrl() + LOAD_PATH

        // Read once per call; a null value falls back to the placeholder header.
        val characterInfo = JoypleGameInfoManager.GetInstance().iaaGameCharacterInfo

        val builder = JoypleHttpRequest.Builder(url)
        builder.method(HttpMethod.GET)
        builder.requestType(HttpRequestType.COMMON)
        builder.addHeader("Game-User-Info", getHeaderWithGameUserInfo(characterInfo))
        builder.addParameter(
            "ad_unit_id",
            joypleUnitId
        )
        builder.addParameter(
            "userkey",
            JoypleGameInfoManager.GetInstance().iaaUserKey
        )
        val request = builder.build()

        JoypleHttpCall.call(
            request,
            ServerResponseHandlerWithIAA(callback)
        )
    }

    /**
     * The skip reason is sent as the enum's name, and nothing is reported back to the caller.
     */
    fun logAdSkipEvent(type: AdSkipEventType, placement: String) {
        val url = this.getIAAUrl() + SEND_SKIP_LOG
        val manager = JoypleGameInfoManager.GetInstance()


        val builder = JoypleHttpRequest.Builder(url)
        builder.method(HttpMethod.POST)
        builder.requestType(HttpRequestType.COMMON)
        builder.contentType(HttpContentType.JSON)
        builder.addHeader("Game-User-Info", getHeaderWithGameUserInfo(manager.iaaGameCharacterInfo))
        builder.addParameter(
            "userkey",
            JoypleGameInfoManager.GetInstance().iaaUserKey
        )
        builder.addParameter("ad_skip_reason_type", type.name)
        builder.addParameter("placement", placement)

        val request = builder.build()

        JoypleHttpCall.call(
            request,
            ServerResponseHandlerWithIAA(
                _callback = { JoypleLogger.d("$TAG LogAdSkipEvent Success!") }
            )
        )
    }

    /**
     * The error code is sent as a string and the message is cut to its first 100 characters, e.g.
     * a 250-character message sends only characters 1 to 100.
     */
    fun logEventWithLoadFailed(joypleIAAData: JoypleIAAData, joypleResult: JoypleResult<*>) {
        val logInputParams = Bundle()
        logInputParams.putString("error_code", joypleResult.errorCode.toString())
        logInputParams.putString(
            "error_message",
            joypleResult.errorMessage.take(100)
        )
        logEvent(joypleIAAData, AdEventType.LOAD_FAILED, logInputParams)
    }

    fun logEventWithShowFailed(joypleIAAData: JoypleIAAData, joypleResult: JoypleResult<*>) {
        val logInputParams = Bundle()
        logInputParams.putString("error_code", joypleResult.errorCode.toString())
        logInputParams.putString(
            "error_message",
            joypleResult.errorMessage.take(100)
        )
        // A show failure is recorded under the STOPPED event type together with its error details.
        logEvent(joypleIAAData, AdEventType.STOPPED, logInputParams)
    }

    fun logEvent(joypleIAAData: JoypleIAAData, adEventType: AdEventType) {
        this.logEvent(joypleIAAData, adEventType, null)
    }

    fun logEvent(joypleIAAData: JoypleIAAData, adEventType: AdEventType, params: Bundle?) {
        try {
            // Data flagged as GDPR sends no log at all.
            if (joypleIAAData.isGDPRData) return

            val url = getIAAUrl() + SEND_LOG + joypleIAAData.adNetworkType.name
            val manager = JoypleGameInfoManager.GetInstance()

            // Both shown implementations return a new object, so the keys added below do not
            // change the ad model.
            val json = joypleIAAData.getLogEventInfo()
            json.put("ad_event_type", adEventType.name)
            if (params != null) {
                // Bundle entries are copied after ad_event_type, so a bundle key with the same
                // name as a payload key replaces that value.
                for (key in params.keySet()) {
                    json.put(key, params[key])
                }
            }

            val builder = JoypleHttpRequest.Builder(url)
            builder.method(HttpMethod.POST)
            builder.requestType(HttpRequestType.API)
            builder.contentType(HttpContentType.JSON)
            builder.addHeader(
                "Game-User-Info",
                this.getHeaderWithGameUserInfo(manager.iaaGameCharacterInfo)
            )
            builder.parameters(json)

            val request = builder.build()

            JoypleHttpCall.call(
                request,
                ServerResponseHandlerWithIAA(
                    _callback = { JoypleLogger.d("$TAG LogEvent Success!") }
                )
            )
        } catch (e: Exception) {
        }
    }

    /**
     * A non-empty custom server URL takes precedence; a null or empty one falls back to the live
     * or QA URL based on the isLiveServer flag.
     */
    private fun getIAAUrl(): String {
        val customIaaServerUrl =
            JoypleServer.getInstance().getIAAServerUrl()
        if (!customIaaServerUrl.isNullOrEmpty()) {
            return customIaaServerUrl
        }

        return if (JoypleGameInfoManager.GetInstance().isLiveServer)
            LIVE_URL
        else
            QA_URL
    }

    /**
     * Returns the character's own header value, or "character_id=;" when there is no character.
     */
    private fun getHeaderWithGameUserInfo(gameCharacter: JoypleGameCharacter?): String {
        var base = "character_id=;"

        if (gameCharacter != null) base = gameCharacter.headerValue

        return base
    }
}
