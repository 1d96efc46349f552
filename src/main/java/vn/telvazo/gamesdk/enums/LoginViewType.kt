/*
 * Maps integer view codes to LoginViewType. Unlike the other lookups, fromInt falls back to GO_ID,
 * so a code of 7 yields GO_ID.
 */
package vn.telvazo.gamesdk.enums

import kotlin.jvm.JvmStatic

enum class LoginViewType(val value: Int) {
    PHONE(0),
    EMAIL(1),
    GO_ID(2),
    GO_ID_V2(3);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): LoginViewType {
            return entries.find { it.value == value } ?: GO_ID
        }
    }
}
