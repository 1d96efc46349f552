/*
 * Holds payment settings that the secondary constructor parses from a key-info JSON object. Each
 * enum key goes through parseEnum. When a value is missing or unrecognised, parseEnum logs a
 * warning and substitutes a default, so bad enum values do not throw.
 */
package com.galvano.platform.billing.model

import android.util.Log
import org.json.JSONObject

data class MarketPaymentConfig(
    val useMarketApi: Boolean,
    val externalExposureType: ExternalExposureType,
    val paymentMethodModeType: PaymentMethodModeType,
    val externalPaymentLaunchType: ExternalPaymentLaunchType
) {
    /**
     * These defaults match DEFAULT, so an empty JSONObject builds a config equal to DEFAULT under
     * data-class equality.
     */
    constructor(keyInfo: JSONObject) : this(
        keyInfo.optBoolean("use_market_api", false),
        parseEnum(keyInfo, "external_exposure_type", ExternalExposureType.Companion::fromString, ExternalExposureType.NONE),
        parseEnum(keyInfo, "payment_method_mode_type", PaymentMethodModeType.Companion::fromString, PaymentMethodModeType.IN_APP_ONLY),
        parseEnum(
            keyInfo,
            "external_payment_launch_type",
            ExternalPaymentLaunchType.Companion::fromString,
            ExternalPaymentLaunchType.IN_APP_WEBVIEW
        )
    )

    companion object {
        private const val TAG = "MarketPaymentConfig"

        // Example: external_exposure_type "external_offers" maps to EXTERNAL_OFFERS; "foo" logs an
        // unexpected-value warning and gives NONE; an absent key logs a missing-key warning and
        // gives NONE.
        fun <T> parseEnum(
            json: JSONObject,
            key: String,
            mapper: (String) -> T?,
            default: T
        ): T {
            val raw = json.optString(key, "")
            if (raw.isEmpty()) {
                Log.w(TAG, "Missing key '$key', fallback to default: $default")
                return default
            }
            return mapper(raw) ?: run {
                Log.w(TAG, "Unexpected enum value for key '$key': '$raw', fallback to default: $default")
                default
            }
        }

        // @JvmField exposes this as a static field for Java callers.
        @JvmField
        val DEFAULT: MarketPaymentConfig = MarketPaymentConfig(
            useMarketApi = false,
            externalExposureType = ExternalExposureType.NONE,
            paymentMethodModeType = PaymentMethodModeType.IN_APP_ONLY,
            externalPaymentLaunchType = ExternalPaymentLaunchType.IN_APP_WEBVIEW
        )
    }
}
