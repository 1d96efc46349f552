/*
 * Resolves a periodic type by case-insensitive name match, so "weekly" gives WEEKLY while null or
 * an unknown string gives NONE.
 */
package com.galvano.platform.billing.model

enum class PromotionPeriodicType {
    NONE,
    DAILY,
    WEEKLY,
    MONTHLY;

    companion object {
        @JvmStatic
        fun fromString(value: String?): PromotionPeriodicType {
            for (type in entries) {
                if (type.name.equals(value, ignoreCase = true)) {
                    return type
                }
            }
            return NONE
        }
    }
}
