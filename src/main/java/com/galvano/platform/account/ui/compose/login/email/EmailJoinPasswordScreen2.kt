/*
 * Collects a password for an email sign-up and submits it through EmailViewModel.joinEmail, either
 * from the keyboard's Done action or from the bottom button. Both paths share the same failure
 * handling. Error code -113 shows an error toast and returns to ScreenState.Login1. Any other
 * failure puts the returned message under the password field and moves focus back to it. Password
 * text and its error live in remembered local state, so they last across recompositions but not
 * once this composable leaves the composition.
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

@Composable
fun EmailJoinPasswordScreen2(modifier: Modifier = Modifier, model: EmailViewModel = viewModel(), email: String) {
    val context = getActivitySafely()
    val languageDataAdapter = LanguageDataAdapter.GetInstance()
    val layout = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    // This runs in the composable body, so the title callback fires again on every recomposition,
    // not just once.
    CallbackManager.triggerCallback("TITLE_Text", languageDataAdapter.getString("etc_signup", "회원가입"))

    // 상태 변수
    var password by remember { mutableStateOf("") }
    // A null value hides the field's error. It is recomputed by
    // EmailUtils.getPasswordValidationError on each edit and overwritten by server failure
    // messages.
    var passwordError by remember { mutableStateOf<String?>(null) }
    // The requester is attached to the field below. The paired function is called only after a
    // failed join, so the user can retype right away.
    val (passwordFocusRequester, requestPasswordFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 이메일 계정 텍스트
        EllipsisClickableText(text = email, style = typography.emailAccount, onClick = {
            MessageUtils.toast(context, email, true)
        })

        // 설명 텍스트
        val emailJoinPasswordScreenTextString = languageDataAdapter.getString("auth_password_signup_prompt", "비밀번호를 입력하여 회원가입을 완료해주세요.")
        Text(
            text = emailJoinPasswordScreenTextString,
            style = typography.emailContents
        )
        Spacer(modifier = Modifier.height(layout.common.email.joinPasswordScreen2Padding))

        // 비밀번호 입력 필드
        val passwordString: String = languageDataAdapter.getString("ui_register_password", "비밀번호")
        // Validation runs on every keystroke. An edit therefore replaces any server error message
        // with the local validation result.
        CustomTextField(
            title = passwordString,
            isPasswordField = true,
            value = password,
            errorMessage = passwordError,
            onValueChange = {
                password = it
                passwordError = EmailUtils.getPasswordValidationError(password)
            },
            focusRequester = passwordFocusRequester,
            onFocusClear = {
                if (password.isEmpty()) {
                    // Leaving an empty field removes its error, so an untouched field shows none.
                    // A non-empty field keeps whatever error it has.
                    passwordError = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = {
                model.joinEmail(context, email, password, onFailure = { error, _, message ->
                    if (error == -113) {
                        // The -113 failure does not show the message in the field. It gives a
                        // toast for the code and sends the user back to the first login screen.
                        MessageUtils.showErrorToast(context, error)
                        model.changeScreen(ScreenState.Login1)
                    } else {
                        // Any other code shows the failure's message text under the field. The
                        // second value of the callback is ignored.
                        passwordError = message
                        requestPasswordFocus()
                    }
                })
            }
        )

        // The weighted spacer takes up the leftover height, which pushes EmailBottomContent to the
        // bottom. This only works if the caller's modifier gives the Column a bounded height.
        Spacer(modifier = Modifier.weight(1f))

        val text = languageDataAdapter.getString("btn_signup", "가입하기")
        // This repeats the keyboard action's failure handling line for line, so a change to one
        // path must be copied to the other.
        EmailBottomContent(btnText = text, btnOnClick = {
            model.joinEmail(context, email, password, onFailure = { error, _, message ->
                if (error == -113) {
                    MessageUtils.showErrorToast(context, error)
                    model.changeScreen(ScreenState.Login1)
                } else {
                    passwordError = message
                    requestPasswordFocus()
                }
            })
        }, bootomLinkText = languageDataAdapter.getString("auth_use_different_email_prompt", "다른 이메일을 사용하시겠습니까?"), bootomOnClick = {
            model.changeScreen(ScreenState.Login1)
        })

    }
}
