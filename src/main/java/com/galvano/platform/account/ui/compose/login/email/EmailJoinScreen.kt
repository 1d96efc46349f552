/*
 * Renders an email sign-up form with an email field, a password field, and bottom content holding
 * a submit button and a link. Each field keeps its text and an optional error message in
 * remembered state. Typing revalidates a field at once through EmailUtils, and clearing focus on
 * an empty field removes its error. The password field's Done action and the button both send the
 * current values to the model's joinEmail. Its callback writes back both errors and moves focus to
 * the first field that failed. The link asks the model to switch to the Login1 screen.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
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
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
fun EmailJoinScreen(modifier: Modifier = Modifier, model: EmailViewModel = viewModel()) {
    // The activity is used only as the first argument of joinEmail in both submit paths.
    val activity = getActivitySafely()
    val dataAdapter = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current

    // 상단 헤더 타이틀 설정 (회원가입)
    CallbackManager.triggerCallback("TITLE_Text", dataAdapter.getString("etc_signup", "회원가입"))
    
    // --- 상태 및 포커스 연결 ---
    var email by remember { mutableStateOf("") }
    // Null means no error is shown for the email field; any string is passed to CustomTextField as
    // its error message.
    var emailErrorMessage by remember { mutableStateOf<String?>(null) }
    // The helper returns a pair: the requester attached to the field, and a function that later
    // asks for focus on it. This lets keyboard actions and join callbacks move focus between the
    // two fields.
    val (emailFocusRequester, requestEmailFocus) = rememberDelayedFocusRequester()

    var password by remember { mutableStateOf("") }
    var passErrorMessage by remember { mutableStateOf<String?>(null) }
    val (passwordFocusRequester, requestPasswordFocus) = rememberDelayedFocusRequester()
    
    Column(
        modifier = modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        CustomTextField(
            value = email,
            title = dataAdapter.getString("ui_register_email_account", "이메일 계정"),
            errorMessage = emailErrorMessage,
            onValueChange = { newValue ->
                email = newValue
                emailErrorMessage = EmailUtils.getEmailValidationError(email)
            },
            focusRequester = emailFocusRequester,
            onFocusClear = {
                if (email.isEmpty()) emailErrorMessage = null
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
            keyboardActions = {
                emailErrorMessage = EmailUtils.getEmailValidationError(email)
                if (emailErrorMessage == null) {
                    // Focus moves on only when the address passes validation. Pressing Next on a
                    // bad address leaves the user on the email field with its error showing.
                    requestPasswordFocus()
                }
            }
        )

        Spacer(Modifier.height(dimensions.common.component.textFieldMargin))

        CustomTextField(
            value = password,
            title = dataAdapter.getString("ui_register_password", "비밀번호"),
            errorMessage = passErrorMessage,
            isPasswordField = true,
            onValueChange = { newValue ->
                password = newValue
                passErrorMessage = EmailUtils.getPasswordValidationError(password)
            },
            focusRequester = passwordFocusRequester,
            onFocusClear = {
                if (password.isEmpty()) passErrorMessage = null
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
            keyboardActions = {
                model.joinEmail(activity, email, password) { _, errorMsg, passErrorMsg ->
                    emailErrorMessage = errorMsg
                    passErrorMessage = passErrorMsg
                    // The email error takes priority. The elvis branch reaches the password only
                    // when emailErrorMessage is null, so with errorMsg null and passErrorMsg
                    // non-null, the password field gets focus. If both are set, only the email
                    // field does.
                    emailErrorMessage?.let {
                        requestEmailFocus()
                    } ?: passErrorMessage?.let {
                        requestPasswordFocus()
                    }
                }
            }
        )
    
        // Inside the Column, weight(1f) takes up the remaining height, so the bottom content sits
        // at the bottom.
        Spacer(Modifier.weight(1f))
    
        // The button repeats the Done-action submit exactly. Either path sets the same errors and
        // moves focus the same way.
        EmailBottomContent(
            btnText = dataAdapter.getString("btn_signup_complete", "회원가입 완료"),
            btnOnClick = {
                model.joinEmail(activity, email, password) { _, errorMsg, passErrorMsg ->
                    emailErrorMessage = errorMsg
                    passErrorMessage = passErrorMsg
                    emailErrorMessage?.let {
                        requestEmailFocus()
                    } ?: passErrorMessage?.let {
                        requestPasswordFocus()
                    }
                }
            },
            bootomLinkText = dataAdapter.getString("auth_already_have_account_prompt", "이미 계정이 있으신가요?"),
            bootomOnClick = { model.changeScreen(ScreenState.Login1) }
        )
    }
}
