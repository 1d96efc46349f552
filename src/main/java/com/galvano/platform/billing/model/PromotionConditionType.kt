/*
 * Maps condition_type text case-insensitively; any unmatched or null input becomes PURCHASE_LIMIT
 * rather than raising an error.
 */
package com.galvano.platform.billing.model

enum class PromotionConditionType {
    PURCHASE_LIMIT,
    PRODUCT_DISCOUNT;

    companion object {
        @JvmStatic
        fun fromString(value: String?): PromotionConditionType {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return PURCHASE_LIMIT
        }
    }
}
