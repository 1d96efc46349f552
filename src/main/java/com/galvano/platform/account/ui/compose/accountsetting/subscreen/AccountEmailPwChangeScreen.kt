/*
 * Shows one password step of the email account settings flow: it checks the current password when
 * data.state is CheckPw and asks for a new password otherwise. It pushes a localized title through
 * CallbackManager and keeps the typed password and its error message in remembered state. The
 * password is validated on every keystroke. The keyboard Done action and the bottom button both
 * call model.requestChangePassword, and its error callback shows the message and refocuses the
 * field.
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
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

@Composable
fun AccountEmailPwChangeScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    data: EmailChangeData
) {
    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val appDimensions = LocalAppDimensions.current
    val appTypography = LocalAppTypography.current
    val accountColor = LocalAppColors.current.account

    // This call sits directly in the composable body, so it runs on every recomposition of this
    // screen, not just the first one.
    CallbackManager.triggerCallback("TITLE_Text", languageAdapter.getString("ui_email_change_password", "비밀번호 변경"))
    // State variables
    var password by remember { mutableStateOf("") }
    // A null value shows no error. The field's change handler sets it from the validator, and the
    // server-side error callback can overwrite it.
    var passErrorMessage by remember { mutableStateOf<String?>(null) }
    // The requester is passed to the text field. The returned function is called after a failed
    // request so the user can type again straight away.
    val (requester, requestPasswordFocus) = rememberDelayedFocusRequester()
    // The CheckPw state gets the current-password labels with a "next" button. Every other state
    // gets the new-password labels with a "complete" button.
    val (editTitle, btnText, subContent) = if (data.state == EmailChangeState.CheckPw) {
        Triple(
            languageAdapter.getString("ui_register_password", "비밀번호"),
            languageAdapter.getString("ui_button_title_next", "다음"),
            languageAdapter.getString("auth_account_password_prompt", "계정의 비밀번호를 입력해주세요.")
        )
    }
    else {
        Triple(
            languageAdapter.getString("ui_email_new_password", "새 비밀번호"),
            languageAdapter.getString("ui_completed", "완료"),
            languageAdapter.getString("auth_new_password_prompt", "계정에 사용할 새 비밀번호를 입력해주세요.")
        )
    }

    // Main UI content
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(modifier = Modifier.height(appDimensions.common.account.emailJoinTopPadding))
        // Tapping the address shows the full data.email in a toast.
        EllipsisClickableText(text = data.email, style = appTypography.emailAccount) {
            MessageUtils.toast(activity, data.email, true)
        }

        Text(
            text = subContent,
            style = appTypography.emailContents,
        )
        Spacer(modifier = Modifier.height(appDimensions.common.account.emailJoinSubPadding))

        // The arguments are positional. The change handler assigns password before validating it,
        // so getPasswordValidationError checks the new text. The following handler clears the
        // error only when the field is empty.
        CustomTextField(
            editTitle,
            true,
            password,
            passErrorMessage,
            {password = it; passErrorMessage = EmailUtils.getPasswordValidationError(password)},
            requester,
            { if(password.isEmpty()){passErrorMessage = null} },
            KeyboardOptions(
                keyboardType = KeyboardType.Password,
                imeAction = ImeAction.Done
            ),
            {
                // The Done key sends the same request as the bottom button, so both paths share
                // the same error display and refocus behavior.
                model.requestChangePassword(activity, data, password) { err ->
                    passErrorMessage = err
                    requestPasswordFocus()
                }
            },
        )

        // A weight of 1f takes up the Column's leftover height and pushes the button to the
        // bottom. This only has an effect when the given modifier bounds the Column's height.
        Spacer(modifier = Modifier.weight(1f))

        CustomButton(
            modifier = Modifier.fillMaxWidth().height(appDimensions.common.account.bottomBtnHeight),
            text = btnText,
            background =  accountColor.bootomBtnBackground,
            style = appTypography.accountSubBottomBtn,
            onClick = { model.requestChangePassword(activity, data, password) { err ->
                passErrorMessage = err
                // A failed request refocuses the field here too, as the keyboard path does.
                requestPasswordFocus()
            } },
        )
    }
}
