/*
 * Renders the first step of an email login or signup flow: a prompt, an email field prefilled with
 * the stored login email, and a bottom button and link. Each keystroke revalidates the address
 * locally. The Done key and the button both pass the address to the view model's checkEmail, whose
 * callback stores its result as the field's error and then asks the field to take focus again. The
 * link switches the view model to the Join screen. The email and error values live in remembered
 * state that the field callbacks and both submit paths share.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.core.JoypleSharedPreferenceManager
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun EmailLoginScreen1(
    modifier: Modifier = Modifier,
    viewModel: EmailViewModel = viewModel(),
) {
    val activity = getActivitySafely()
    val strings = LanguageDataAdapter.GetInstance()
    val dimens = LocalAppDimensions.current.common.email
    val typography = LocalAppTypography.current

    // This call sits directly in the composable body, so it runs again on every recomposition, not
    // just once.
    CallbackManager.triggerCallback("TITLE_Text",  "${strings.getString("ui_login_login_top_title", "로그인")} / ${strings.getString(
        "etc_signup", "회원가입")}")

    // remember reads the stored email only on first composition, so later recompositions keep the
    // user's edits instead of reloading it.
    val email = remember { mutableStateOf(JoypleSharedPreferenceManager.getLoginEmail(activity)) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val (emailFocusRequester, requestEmailFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = strings.getString("auth_email_login_signup_prompt", "로그인 또는 회원가입을 원하는 이메일을 입력해주세요."),
            style = typography.emailContents
        )

        Spacer(Modifier.height(dimens.loginScreen1Padding))

        CustomTextField(
            title = strings.getString("ui_register_email_account", "이메일 계정"),
            value = email.value,
            errorMessage = errorMessage.value,
            onValueChange = remember(email, errorMessage) {
                { newValue: String ->
                    email.value = newValue
                    // Validating on every change keeps the error message in step with the current
                    // text rather than with the last submitted value.
                    errorMessage.value = EmailUtils.getEmailValidationError(email.value)
                }
            },
            focusRequester = emailFocusRequester,
            onFocusClear = remember(email, errorMessage) {
                {
                    // On focus loss the error is cleared only for an empty field, so blank input
                    // shows no error while a non-empty invalid address keeps its message.
                    if (email.value.isEmpty()) {
                        errorMessage.value = null
                    }
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            keyboardActions = {
                viewModel.checkEmail(activity, email.value) { errorMessageResult ->
                    errorMessage.value = errorMessageResult
                    // Focus goes back to the field after the check so the user can correct the
                    // address straight away.
                    requestEmailFocus()
                }
            },
        )

        // The weighted spacer takes all leftover height, which pushes the bottom content to the
        // bottom of the column.
        Spacer(Modifier.weight(1f))

        EmailBottomContent(
            btnText = strings.getString("ui_login_login_top_title", "로그인"),
            btnOnClick = {
                viewModel.checkEmail(activity, email.value) { errorMessageResult ->
                    errorMessage.value = errorMessageResult
                    // Same handling as the Done key, so both submit paths behave the same way.
                    requestEmailFocus()
                }
            },
            bootomLinkText = strings.getString("auth_no_account_prompt", "계정이 없으십니까?"),
            bootomOnClick = {
                viewModel.changeScreen(ScreenState.Join)
            }
        )
    }
}
