/*
 * Pairs an EmailChangeState with an email and a prePassword, which may be omitted.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

data class EmailChangeData(val state: EmailChangeState, val email: String, val prePassword: String = "")
