/*
 * Maps an integer next-step code to a GoNextStep constant. fromInt returns UNKNOWN when no entry
 * matches, so a code of 6 yields UNKNOWN.
 */
package vn.telvazo.gamesdk.enums

import kotlin.jvm.JvmStatic

enum class GoNextStep(val value: Int) {
    DoNothing(0),
    RegisterAccount(1),
    LoginWithOTP(2),
    LoginWithPwd(3),
    LoginWithPwdAndUserName(4),
    MustUpdatePwd(5),
    UNKNOWN(-99);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): GoNextStep {
            return entries.find { it.value == value } ?: UNKNOWN
        }
    }
}
