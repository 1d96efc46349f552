/*
 * Parses a test JSON string into an AgeRangeTestConfig, filling missing fields with defaults. It
 * returns null for a null, empty or unparsable string.
 */
package com.galvano.platform.common.age

import org.json.JSONObject

/**
 * Age Range API 테스트용 설정
 *
 * 테스트 ageRangeInfo JSON 파싱
 */
data class AgeRangeTestConfig(
    val userState: UserState,
    val ageLower: Int,
    val ageUpper: Int
) {
    companion object {
        /**
         * JSON 문자열로부터 테스트 설정 생성
         */
        @JvmStatic
        fun fromJsonStr(jsonStr: String?): AgeRangeTestConfig? {
            if (jsonStr.isNullOrEmpty()) return null

            return try {
                val json = JSONObject(jsonStr)
                AgeRangeTestConfig(
                    userState = json.optString("user_state", "UNKNOWN").let {
                        // The name must match a UserState constant exactly, including case;
                        // anything else becomes UNKNOWN instead of failing the parse.
                        runCatching { UserState.valueOf(it) }.getOrDefault(UserState.UNKNOWN)
                    },
                    ageLower = json.optInt("age_lower", -1),
                    ageUpper = json.optInt("age_upper", -1)
                )
            } catch (e: Exception) {
                null
            }
        }
    }
}
