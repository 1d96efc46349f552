/*
 * Maps integer login-type codes, including AUTO at -1, to constants. fromInt returns UNKNOWN for
 * any code without a matching entry.
 */
package vn.telvazo.gamesdk.enums

import kotlin.jvm.JvmStatic

enum class LoginType( val value: Int) {
    AUTO(-1),
    GO_ID(0),
    PHONE(1),
    EMAIL(2),
    GOOGLE(10),
    GUEST(20),
    UNKNOWN(-99);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): LoginType {
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
