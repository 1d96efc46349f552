/*
 * Builds a sign-up form that collects an email and a password and hands them to
 * AccountViewModel.linkEmail. Each field keeps its own text, error message and delayed focus
 * requester in Compose state, so the form survives recomposition but is reset once it leaves the
 * composition. Typing re-runs the local EmailUtils check for that field, and a null result counts
 * as valid. Both the password field's Done key and the bottom button submit through the same
 * linkEmail callback. That callback writes back the two errors and moves focus to the first field
 * that failed.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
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
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.CustomTextField
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * The view model defaults to viewModel(), so each call of this screen shares the instance scoped
 * to the current ViewModelStoreOwner unless one is passed in.
 */
@Composable
fun AccountEmailJoinScreen(modifier: Modifier = Modifier, model: AccountViewModel = viewModel()) {
    val act = getActivitySafely()
    val language = LanguageDataAdapter.GetInstance()
    val typography = LocalAppTypography.current
    val appDimensions = LocalAppDimensions.current
    val appColor = LocalAppColors.current
    val accountThemeColor = appColor.account
    // This sits directly in the composable body, so the title callback fires again on every
    // recomposition, for example on each keystroke, and not only once.
    CallbackManager.triggerCallback("TITLE_Text", language.getString("etc_signup", "회원가입"))
    // A null error message means the field shows no error, and the code below treats null as the
    // valid state.
    var email by remember { mutableStateOf("") }
    var emailErrorMessage by remember { mutableStateOf<String?>(null) }
    // The destructured pair is the requester attached to the text field plus a function that asks
    // it to take focus.
    val (emailFocusRequester, emailRequestFocus) = rememberDelayedFocusRequester()
    var password by remember { mutableStateOf("") }
    var passwordErrorMessage by remember { mutableStateOf<String?>(null) }
    val (passwordFocusRequester, passwordRequestFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(appDimensions.common.account.emailJoinTopPadding))
        Text(
            text = language.getString("guide_enter_email_password", "회원가입을 위해 이메일과 비밀번호를 입력해주세요."),
            style = typography.emailContents
        )

        // This spacer and the one after the password field both have weight 1f, so leftover height
        // is split evenly and the fields stay centred between the guide text and the button.
        Spacer(modifier = Modifier.weight(1f))
        // 이메일 입력
        CustomTextField(
            title = language.getString("ui_register_email_account", "이메일 계정"),
            isPasswordField = false,
            value = email,
            errorMessage = emailErrorMessage,
            onValueChange = {
                email = it
                emailErrorMessage = EmailUtils.getEmailValidationError(email)
            },
            focusRequester = emailFocusRequester,
            onFocusClear = {
                if (email.isEmpty()) {
                    // Leaving an empty field clears its error, so a user who never typed does not
                    // see a validation message, while a non-empty invalid value keeps its error.
                    emailErrorMessage = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Next
            ),
            keyboardActions = {
                emailErrorMessage = EmailUtils.getEmailValidationError(email)
                if (emailErrorMessage == null) {
                    // Focus only moves on from the email field when its own check returned null,
                    // so an invalid email keeps the cursor where it is.
                    passwordRequestFocus.invoke()
                }
            }
        )

        // The fixed gap comes from the shared component dimensions, not the account ones, so it
        // matches spacing between other text fields.
        Spacer(modifier = Modifier.height(appDimensions.common.component.textFieldMargin))
        CustomTextField(
            title = language.getString("ui_register_password", "비밀번호"),
            isPasswordField = true,
            value = password,
            errorMessage = passwordErrorMessage,
            onValueChange = {
                password = it
                passwordErrorMessage = EmailUtils.getPasswordValidationError(password)

            },
            focusRequester = passwordFocusRequester,
            onFocusClear = {
                if (password.isEmpty()) {
                    passwordErrorMessage = null
                }
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            keyboardActions = {
                model.linkEmail(act, email, password) { emailError, passwordError ->
                    emailErrorMessage = emailError
                    // Both errors from linkEmail replace the current ones, so a null clears any
                    // message left over from typing.
                    passwordErrorMessage = passwordError
                    // The email error is checked first, so when both fields fail, focus goes to
                    // the email field.
                    if (emailErrorMessage != null) {
                        emailRequestFocus.invoke()
                    } else if (passwordErrorMessage != null) {
                        passwordRequestFocus.invoke()
                    }
                }
            }
        )
        Spacer(modifier = Modifier.weight(1f))
        // The button runs the same submit path as the password field's Done key, without the local
        // validation that onValueChange performs.
        CustomButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(appDimensions.common.account.bottomBtnHeight),
            text = language.getString("btn_signup_complete", "회원가입 완료"),
            background = accountThemeColor.bootomBtnBackground,
            style = typography.accountSubBottomBtn
            , onClick = {
                model.linkEmail(act, email, password) { emailError, passwordError ->
                    emailErrorMessage = emailError
                    // Same handling as the Done key: assign both errors, then focus the first
                    // failing field.
                    passwordErrorMessage = passwordError
                    if (emailErrorMessage != null) {
                        emailRequestFocus.invoke()
                    } else if (passwordErrorMessage != null) {
                        passwordRequestFocus.invoke()
                    }
                }
            }

        )
    }
}
