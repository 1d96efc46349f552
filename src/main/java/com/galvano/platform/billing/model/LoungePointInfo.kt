/*
 * Reads a point record from JSON into typed fields at construction and keeps rawData public. An
 * expiration_point value becomes ExpirationPoint only when it is a JSON object.
 */
package com.galvano.platform.billing.model

import org.json.JSONObject

class LoungePointInfo(val rawData: JSONObject) {
    val serviceUserId: String = rawData.optString("service_user_id")
    val userKey: String = rawData.optString("userkey")
    val gameCode: Int = rawData.optInt("game_code")
    val pointUserType: String = rawData.optString("point_user_type")
    val registrationDate: Long = rawData.optLong("registration_date")
    /**
     * Missing point totals read as NaN; a missing game_code or registration date reads as 0.
     */
    val totalPoint: Double = rawData.optDouble("total_point")
    val pendingPoint: Double = rawData.optDouble("pending_point")
    val expirationPoint: ExpirationPoint? = rawData.optJSONObject("expiration_point")?.let {
        ExpirationPoint(it)
    }

    /**
     * Prints one field per line under its JSON key name; an absent expirationPoint prints as the
     * text null.
     */
    override fun toString(): String {
        return "LoungePointInfo {\n" +
                "service_user_id = ${serviceUserId}\n" +
                "userkey = ${userKey}\n" +
                "game_code = ${gameCode}\n" +
                "point_user_type = ${pointUserType}\n" +
                "registration_date = ${registrationDate}\n" +
                "total_point = ${totalPoint}\n" +
                "pending_point = ${pendingPoint}\n" +
                "expiration_point = ${expirationPoint?.rawData.toString()}\n"
    }

    /**
     * Absent keys give 0 for expirationDate and NaN for point.
     */
    class ExpirationPoint(val rawData: JSONObject) {
        val expirationDate: Long = rawData.optLong("expiration_date")
        val point: Double = rawData.optDouble("point")
    }
}
