/*
 * Renders the second step of email login: the email being signed in, a password field and a bottom
 * area with a login button and a forgot-password link. The password text and its error message
 * live in remembered state. Each edit re-runs the password check, so the error updates while
 * typing. The keyboard Done action and the button share one login lambda that hands the email and
 * password to the view model. The link switches the model's screen to password recovery, carrying
 * the same email.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/**
 * 이메일 로그인의 2단계 화면.
 *
 * - 입력받은 이메일과 비밀번호로 로그인을 시도한다.
 * - 비밀번호 오류 표시는 [EmailUtils.getPasswordValidationError] 로 즉시 처리한다 (입력 중).
 */
@Composable
fun EmailLoginScreen2(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel(),
    email: String
) {
    // The activity from getActivitySafely is passed both to the toast and to the login call.
    val context = getActivitySafely()
    // Every label below is looked up by key, with the given text as the fallback.
    val ldm = LanguageDataAdapter.GetInstance()

    val dimen = LocalAppDimensions.current
    val typography = LocalAppTypography.current

    // 타이틀 설정
    CallbackManager.triggerCallback("TITLE_Text", ldm.getString("ui_login_login_top_title", "로그인"))

    var password by remember { mutableStateOf("") }

    // 비밀번호 에러 메시지
    var passwordErrorMessage by remember { mutableStateOf<String?>(null) }

    // The pair holds the focus requester attached to the password field and a function that asks
    // for focus on it.
    val (passwordField, requestPasswordFocus) = rememberDelayedFocusRequester()

    // 이메일 로그인 수행 로직
    val onPerformLogin = {
        model.loginEmail(context, email, password) { _, errorMsg ->
            passwordErrorMessage = errorMsg
            // Whenever the model invokes this callback, its message replaces the current password
            // error and the cursor returns to the password field for a retry.
            requestPasswordFocus()
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 입력 이메일배너
        EllipsisClickableText(
            text = email,
            style = typography.emailAccount,
            onClick = {
                MessageUtils.toast(context, email, true)
            }
        )

        Text(
            text = ldm.getString("auth_password_login_prompt", "비밀번호를 입력하여 로그인을 완료해주세요."),
            style = typography.emailContents,
        )

        Spacer(modifier = Modifier.height(dimen.common.email.loginScreen2Padding))

        // The same onPerformLogin lambda runs from the keyboard Done action here and from the
        // bottom button.
        CustomTextField(
            focusRequester = passwordField,
            title = ldm.getString("ui_register_password", "비밀번호"),
            isPasswordField = true,
            value = password,
            errorMessage = passwordErrorMessage,
            onValueChange = {
                password = it
                passwordErrorMessage = EmailUtils.getPasswordValidationError(password)
            },
            onFocusClear = {
                if(password.isEmpty()) {
                    // The error is cleared only for an empty field, so a non-empty invalid
                    // password keeps its message after focus leaves.
                    passwordErrorMessage = null
                }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = onPerformLogin
        )

        // Weight 1f takes all leftover column height, which pushes the bottom content to the
        // bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        // 하단 영역
        EmailBottomContent(
            btnText = ldm.getString("ui_login_login_top_title","로그인"),
            btnOnClick = onPerformLogin,
            bootomLinkText = ldm.getString("link_forgot_password","비밀번호가 생각나지 않습니까?"),
            bootomOnClick = {
                model.changeScreen(ScreenState.FindPassword(email))
            }
        )
    }
}
