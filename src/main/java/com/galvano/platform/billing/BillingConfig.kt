/*
 * Holds the billing settings (a user key, a country code and a flag) and creates them through a
 * fluent Builder. The Builder is either filled by its setters or pre-filled from a JSON string.
 * build() copies the Builder's current values into a new immutable BillingConfig.
 */
package com.galvano.platform.billing

import com.galvano.platform.common.log.JoypleLogger
import org.json.JSONObject

/**
 * 빌링 설정
 *
 * 빌링 관련 설정값을 관리하는 데이터 클래스
 */
data class BillingConfig(
    val customUserKey: String = "",
    val customCountryCode: String = "",
    val useJoypleBillingConfig: Boolean = true,
) {
    companion object {
        @JvmStatic
        fun builder(): BillingConfig.Builder = BillingConfig.Builder()

        /**
         * Reads custom_user_key, custom_country_code and use_joyple_payment_config; missing keys
         * fall back to "" and true, so "{}" gives a flag of true.
         */
        @JvmStatic
        fun builder(jsonInfo: String): BillingConfig.Builder {
            return try {
                val jsonObject = JSONObject(jsonInfo)
                BillingConfig.Builder().apply {
                    customUserKey(jsonObject.optString("custom_user_key", ""))
                    customCountryCode(jsonObject.optString("custom_country_code", ""))
                    useJoypleBillingConfig(jsonObject.optBoolean("use_joyple_payment_config", true))
                }
            } catch (e: Exception) {
                // Malformed JSON is logged with the whole input, and an empty Builder is returned
                // whose flag is false.
                JoypleLogger.e(e, "BillingConfig.builder - invalid json format: $jsonInfo")
                BillingConfig.Builder()
            }
        }
    }

    class Builder {
        private var customUserKey: String = ""
        private var customCountryCode: String = ""
        /**
         * Starts false, unlike the constructor default of true, so builder().build() with no
         * setter call yields false.
         */
        private var useJoypleBillingConfig: Boolean = false

        /**
         * 커스텀 유저 키 설정
         * @param value 유저 키
         */
        fun customUserKey(value: String) = apply { this.customUserKey = value }

        /**
         * 커스텀 국가 코드 설정
         * @param value 국가 코드
         */
        fun customCountryCode(value: String) = apply { this.customCountryCode = value }

        /**
         * Joyple 빌링 설정 사용 여부 설정
         * @param value 사용 여부 (기본값: false)
         */
        fun useJoypleBillingConfig(value: Boolean) = apply { this.useJoypleBillingConfig = value }

        fun build(): BillingConfig {
            return BillingConfig(
                customUserKey = customUserKey,
                customCountryCode = customCountryCode,
                useJoypleBillingConfig = useJoypleBillingConfig,
            )
        }
    }
}
