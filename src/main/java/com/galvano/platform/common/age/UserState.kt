/*
 * Age-verification states with the integer codes the store reports. fromInt maps those codes and
 * fromString maps names, and both fall back to UNKNOWN.
 */
package com.galvano.platform.common.age

enum class UserState(val value: Int) {
    VERIFIED(0),
    SUPERVISED(1),
    SUPERVISED_APPROVAL_PENDING(2),
    SUPERVISED_APPROVAL_DENIED(3),
    REQUIRED(4),
    DECLARED(5),
    UNKNOWN(6),
    MARKET_REQUIRED(7);

    companion object {
        private val map = values().associateBy { it.value }

        @JvmStatic
        fun fromInt(value: Int?): UserState {
            return value?.let { map[it] } ?: UNKNOWN
        }

        /**
         * Case-insensitive, so any casing of a name matches.
         */
        fun fromString(value: String?): UserState {
            return values().find { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
        }
    }
}
