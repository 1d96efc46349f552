/*
 * Shows a password-recovery form that collects an email address and submits it through
 * EmailViewModel.findPassword. The typed address is checked on every edit. The keyboard Done
 * action and the bottom button trigger the same request. On success the view model switches to
 * ScreenState.FindPasswordComplete carrying the typed address. On failure the returned message is
 * shown under the field and focus moves back to the field.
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
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.EmailUtils
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.account.ui.compose.utils.rememberDelayedFocusRequester
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * 임시 비밀번호 발급을 위해 이메일을 입력받는 비밀번호 찾기 화면입니다.
 *
 * @param modifier 이 컴포저블에 적용할 [Modifier].
 * @param email 입력창의 초기값. 완료 화면에는 입력창의 이메일이 전달됩니다.
 */
@Composable
fun EmailFindScreen(
    modifier: Modifier = Modifier,
    viewModel: EmailViewModel = viewModel(),
    email: String
) {
    // The same activity reference is handed to both findPassword and requestHelp.
    val activity = getActivitySafely()
    val lang = LanguageDataAdapter.GetInstance()
    val dimen = LocalAppDimensions.current
    val typo = LocalAppTypography.current

    // This call is not wrapped in an effect, so it runs again on every recomposition, including
    // the one caused by each keystroke.
    CallbackManager.triggerCallback(
        "TITLE_Text",
        lang.getString("ui_finding_password", "비밀번호 찾기")
    )

    // remember has no key, so the email argument only seeds the field once; later changes to the
    // argument do not reset what the user typed.
    var findEmail by remember { mutableStateOf(email) }
    // A null value means the field shows no error; any non-null string is displayed beneath it.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // The requester is attached to the text field, and requestEmailFocus is the callback used
    // after a failed request to return the cursor to the field.
    val (emailFocusRequester, requestEmailFocus) = rememberDelayedFocusRequester()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 안내 문구
        Text(
            text = lang.getString(
                "guide_enter_email_for_temp_pw",
                "이메일을 입력해주세요. 입력한 이메일로 임시 비밀번호가 발동됩니다."
            ),
            style = typo.emailContents
        )

        Spacer(modifier = Modifier.height(dimen.common.email.findScreenPadding))

        CustomTextField(
            lang.getString("ui_register_email_account", "이메일 계정"),
            false,
            findEmail,
            errorMessage,
            { newValue ->
                findEmail = newValue
                // The error is recomputed from the new value on every change, so a message appears
                // or clears as the user types.
                errorMessage = EmailUtils.getEmailValidationError(findEmail)
            },
            emailFocusRequester,
            {
                // The error is cleared only when the field is empty, so a non-empty invalid
                // address keeps its message.
                if (findEmail.isEmpty()) {
                    errorMessage = null
                }
            },
            KeyboardOptions(
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            {
                // The success lambda reads findEmail when it runs, so the completion screen
                // receives the field's value at that moment.
                viewModel.findPassword(
                    activity = activity,
                    email = findEmail,
                    onSuccess = { viewModel.changeScreen(ScreenState.FindPasswordComplete(findEmail)) },
                    onFailure = { error ->
                        errorMessage = error
                        requestEmailFocus()
                    }
                )
            }
        )

        // 남은 공간을 채워 버튼을 화면 하단에 배치
        Spacer(modifier = Modifier.weight(1f))

        // The button repeats the Done-action request with identical callbacks, so changing one
        // path means changing the other too.
        EmailBottomContent(
            btnText = lang.getString("ui_button_title_next", "다음"),
            btnOnClick = {
                viewModel.findPassword(
                    activity = activity,
                    email = findEmail,
                    onSuccess = { viewModel.changeScreen(ScreenState.FindPasswordComplete(findEmail)) },
                    onFailure = { error ->
                        errorMessage = error
                        requestEmailFocus()
                    }
                )
            },
            bootomLinkText = lang.getString("link_need_help", "도움이 더 필요하신가요?"),
            bootomOnClick = { viewModel.requestHelp(activity) }
        )
    }
}
