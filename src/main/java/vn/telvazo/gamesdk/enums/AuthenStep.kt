/*
 * Compile-time integer codes naming the steps of an authentication flow.
 */
package vn.telvazo.gamesdk.enums

object AuthenStep {
    const val INPUT_USER = 0
    const val ASK_CREATE_ACCOUNT_OR_BACK = 1
    const val LOGIN_WITH_PWD = 2
    const val LOGIN_WITH_PHONE_OTP = 3
    /**
     * Numbering jumps from 3 to 10, and 12 is unused.
     */
    const val REGISTER = 10
    const val ASK_CREATE_PHONE_ACCOUNT_OR_BACK = 11
    const val RESET_PHONE_PWD = 13
}
