/*
 * Closed set of account-setting screens. The two password-change steps carry the email, and the
 * second step also carries the previous password.
 */
package com.galvano.platform.account.ui.compose.accountsetting

sealed class ScreenState {

    object Main: ScreenState()
    data class EmailPwChange1(val email: String): ScreenState()
    data class EmailPwChange2(val email: String, val prePassword: String): ScreenState()
    object EmailJoin: ScreenState()
    object Linker: ScreenState()
    object Delete: ScreenState()
}
