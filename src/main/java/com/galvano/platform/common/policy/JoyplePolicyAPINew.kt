/*
 * Builds and sends the policy requests to the common server, and returns each server reply as a
 * JoypleResult wrapping a JSONObject. Each method appends its path to JoypleServer's common server
 * URL and fills a parameter map with the language and the mcc from the shared managers. It then
 * passes a built JoypleHttpRequest to JoypleHttpCallNew.get, wraps the response in a SyncResponse
 * and unwraps it through joypleResult. Each method returns its result directly rather than through
 * a callback. The info request uses the COMMON request type, and the user check and update use
 * AUTHORIZATION.
 */
package com.galvano.platform.common.policy

import android.app.Activity
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.JoypleResult
import com.galvano.platform.common.internal.net.JoypleHttpCallNew
import com.galvano.platform.common.internal.net.JoypleHttpRequest
import com.galvano.platform.common.internal.net.SyncResponse
import com.galvano.platform.common.internal.net.http.HttpContentType
import com.galvano.platform.common.internal.net.http.HttpMethod
import com.galvano.platform.common.internal.net.http.HttpRequestType
import com.galvano.platform.common.policy.model.JoypleUserPolicyInfo
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.server.JoypleServer
import com.galvano.platform.common.utils.DeviceUtilsManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * 약관 정보 요청
 */
object JoyplePolicyAPINew {

    /**
     * policy 정보 요청
     */
    private const val POLICY_INFO_URI = "/v2/policy/info"

    /**
     * 유저 policy 정보 요청
     */
    private const val POLICY_CHECK_URI = "/v2/users/policy"
    private const val POLICY_UPDATE_URI = "/v2/users/policy/update"

    /**
     * Asks for the policy list for this game with a GET of COMMON type, sending the game code, the
     * Joyple language and the device mcc.
     */
    fun requestPolicyInfo(): JoypleResult<JSONObject> {
        val commonServerUrl = JoypleServer.getInstance().getCommonServerUrl() + POLICY_INFO_URI

        val param: MutableMap<String?, Any?> = HashMap()
        param["gcode"] = JoypleGameInfoManager.GetInstance().getGameCode()
        param["lan"] = JoypleGameInfoManager.GetInstance().getJoypleLanguage()
        param["mcc"] = DeviceUtilsManager.GetInstance().getMcc()

        return JoypleHttpCallNew.get(
            JoypleHttpRequest.Builder(commonServerUrl).apply {
                method(HttpMethod.GET)
                requestType(HttpRequestType.COMMON)
                parameters(param)
            }.build(),
        ) { res ->
            SyncResponse(res)
        }.joypleResult
    }

    /**
     * Asks for the user's policy state with a GET of AUTHORIZATION type instead of COMMON, and
     * sends no game code.
     */
    fun checkUserPolicy(activity: Activity): JoypleResult<JSONObject> {
        val commonServerUrl = JoypleServer.getInstance().getCommonServerUrl() + POLICY_CHECK_URI

        val param: MutableMap<String?, Any?> = HashMap()
        param["len"] = JoypleGameInfoManager.GetInstance().getJoypleLanguage()
        param["isClickbar"] = "N"
        param["mcc"] = DeviceUtilsManager.GetInstance().getMcc()

        return JoypleHttpCallNew.get(
            JoypleHttpRequest.Builder(commonServerUrl).apply {
                method(HttpMethod.GET)
                requestType(HttpRequestType.AUTHORIZATION)
                parameters(param)
            }.build(),
        ) { res ->
            SyncResponse(res)
        }.joypleResult
    }

    /**
     * Sends the user's agreed policies in a POST with a JSON body. Items whose type is
     * PolicyType.NONE are dropped, so a list holding only NONE items sends an empty
     * agreedPolicyList array.
     */
    fun updateUserPolicy(activity: Activity, joyplePolicyInfoList: List<JoypleUserPolicyInfo>): JoypleResult<JSONObject> {
        val commonServerUrl = JoypleServer.getInstance().getCommonServerUrl() + POLICY_UPDATE_URI

        val policyListItem = JSONArray()

        for (policyItem in joyplePolicyInfoList) {
            if (policyItem.type == PolicyType.NONE) continue
            // Each entry is the item's own update JSON, kept in the list's order.
            policyListItem.put(policyItem.getUpdatePolicyJsonData())
        }

        val param: MutableMap<String?, Any?> = HashMap()
        param["len"] = JoypleGameInfoManager.GetInstance().getJoypleLanguage()
        param["isClickbar"] = "N"
        param["mcc"] = DeviceUtilsManager.GetInstance().getMcc()
        // The array goes into the map as a JSONArray value, not as a string.
        param["agreedPolicyList"] = policyListItem

        return JoypleHttpCallNew.get(
            JoypleHttpRequest.Builder(commonServerUrl).apply {
                method(HttpMethod.POST)
                requestType(HttpRequestType.AUTHORIZATION)
                // Only this request sets a content type; the two GET requests leave it unset.
                contentType(HttpContentType.JSON)
                parameters(param)
            }.build(),
        ) { res ->
            SyncResponse(res)
        }.joypleResult
    }
}
