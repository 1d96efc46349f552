/*
 * Holds the two push-receipt settings and serializes them: getJsonData writes each status's enum
 * constant name under its own snake_case key, and toString prints one status per line.
 */
package com.galvano.platform.message.model

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONException
import org.json.JSONObject

/**
 * 푸시 수신 설정 정보. JSON 타입으로 변환.
 * [adPushStatus] 광고성 정보 수신 여부
 * [nightPushStatus] 야간 푸시 수신 여부
 */
data class PushStatusInfo(
    val adPushStatus: PushStatus,
    val nightPushStatus: PushStatus
) {

    fun getJsonData(): JSONObject {
        try {
            return JSONObject().also {
                it.put("ad_push_status", adPushStatus.name)
                it.put("night_push_status", nightPushStatus.name)
            }
        } catch (exception: JSONException) {
            JoypleLogger.d("PushStatusInfo getJsonData JSONException : $exception")
        }

        // Reached only when a put throws JSONException, so the caller gets an empty object rather
        // than a partially filled one.
        return JSONObject()
    }

    override fun toString(): String {
        val adPushStatusText = "\nAdPushStatusType = $adPushStatus"
        val nightPushStatusText = "\nNightPushStatusType = $nightPushStatus"
        return "PushStatusInfo {$adPushStatusText$nightPushStatusText\n}"
    }
}
