/*
 * Holds the account screen's colors as one immutable value, covering backgrounds, icons, buttons
 * and the current-login area.
 */
package com.weltatec.basics.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Marked immutable so Compose can skip recomposing readers when handed the same instance.
 */
@Immutable
data class AccountColors(
    val background: Color,
    val subContentBackground: Color,
    val withDrawIcon: Color,
    val helpIcon: Color,
    val copyBtnBackground: Color,
    //비밀번호 변경 버튼
    val changePasswordBackground: Color,
    val changePassword: Color,
    //현재 로그인 부분
    val bootomBtnBackground: Color,
    val currentLoginText: Color,
    val currentLoginBrand: Color,
)
