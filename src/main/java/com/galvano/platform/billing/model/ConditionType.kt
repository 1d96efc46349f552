/*
 * Lists discount condition kinds; fromString matches names ignoring case and never returns null.
 */
package com.galvano.platform.billing.model

enum class ConditionType {
    DISCOUNT_POLICY,
    PROMOTION_DISCOUNT,
    IAP_COUPON_DISCOUNT;

    companion object {
        // Unknown values fall back to DISCOUNT_POLICY
        @JvmStatic
        fun fromString(value: String?): ConditionType {
            // A null value matches no name, so it also yields DISCOUNT_POLICY.
            return entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?: DISCOUNT_POLICY
        }
    }
}
