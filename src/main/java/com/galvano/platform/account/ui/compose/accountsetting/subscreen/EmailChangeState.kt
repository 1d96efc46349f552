/*
 * Lists the two values that EmailChangeData.state can hold.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

enum class EmailChangeState {
    CheckPw,
    ChangePW,
}
