/*
 * Nests the Authen result-code enum inside an object, so callers write GoErrorCode.Authen.
 * Authen.fromInt scans the entries and returns UNKNOWN for any code not listed, such as 42.
 */
package vn.telvazo.gamesdk.enums

import kotlin.jvm.JvmStatic

object GoErrorCode {
    enum class Authen(val value: Int) {
        OK(0),
        MISSING_PARAMETER(81),
        EXPIRED(86),
        CODE_UNKNOW(99),
        PHONE_NOT_VALIDATED(208),
        EMAIL_NOT_VALIDATED(407),
        UNKNOWN(-99);

        companion object {
            @JvmStatic
            fun fromInt(value: Int): Authen {
                return entries.find { it.value == value } ?: UNKNOWN
            }
        }
    }
}
