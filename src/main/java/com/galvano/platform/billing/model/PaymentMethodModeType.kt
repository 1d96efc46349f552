/*
 * Payment method modes; fromString matches names ignoring case, returning null for unrecognised or
 * null input.
 */
package com.galvano.platform.billing.model

enum class PaymentMethodModeType {
    IN_APP_ONLY,
    EXTERNAL_ONLY,
    IN_APP_AND_EXTERNAL;

    companion object {
        fun fromString(value: String?): PaymentMethodModeType? =
            entries.find { it.name.equals(value, ignoreCase = true) }
    }
}
