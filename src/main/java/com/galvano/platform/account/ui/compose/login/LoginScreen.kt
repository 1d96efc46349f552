package com.galvano.platform.account.ui.compose.login

/**
 * Entries of LoginViewModel's screen stack; Main is always the bottom entry.
 */
enum class LoginScreen {
    Main,
    EmailLogin,
    FacebookLogin,
}
