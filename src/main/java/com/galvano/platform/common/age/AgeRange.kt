/*
 * Holds an age-range result, where bounds of -1 and null dates mean unknown, and turns part of it
 * into a JSONObject. getInfoJson always writes the state and bounds, and it adds the approval date
 * and range id only when isLogin is false. Birthdate, expiredAt and the boolean flags are never
 * written.
 */
package com.galvano.platform.common.age

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

data class AgeRange(
    val userState: UserState = UserState.UNKNOWN,
    val ageLower: Int = -1,
    val ageUpper: Int = -1,
    val mostRecentApprovalDate: Date? = null,
    val ageRangeId: String? = null,
    val isGoogleServiceUnavailable: Boolean = false,
    val birthdate: Date? = null,
    val expiredAt: Date? = null,
    val isFromStore: Boolean = false
) {
    fun getInfoJson(isLogin: Boolean): JSONObject {
        val infoJson = JSONObject()
        try {
            // The state is written by its enum name, such as UNKNOWN.
            infoJson.put("user_state", userState.name)
            infoJson.put("age_lower", ageLower)
            infoJson.put("age_upper", ageUpper)

            if (!isLogin) {
                // The 'Z' is a quoted literal. The formatter is set to UTC to match it.
                val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                dateFormat.timeZone = TimeZone.getTimeZone("UTC")
                // A null date becomes an empty string rather than a missing key, so both extra
                // keys are present whenever isLogin is false.
                val approvalDate = mostRecentApprovalDate?.let { dateFormat.format(it) } ?: ""
                infoJson.put("most_recent_approval_date", approvalDate)
                infoJson.put("age_range_id", ageRangeId ?: "")
            }
        } catch (e: JSONException) {
            // Return whatever was filled in so far
        }
        return infoJson
    }
}
