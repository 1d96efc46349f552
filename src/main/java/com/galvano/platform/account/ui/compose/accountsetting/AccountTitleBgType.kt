/*
 * Enumerates three title variants: Main, SubContent and OnlyTitleLine.
 */
package com.galvano.platform.account.ui.compose.accountsetting

enum class AccountTitleBgType {
    Main,
    SubContent,
    OnlyTitleLine
}
