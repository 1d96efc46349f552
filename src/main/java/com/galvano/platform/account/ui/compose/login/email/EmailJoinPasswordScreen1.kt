/*
 * Shows the sign-up step reached when no account matches the entered email: the email itself, a
 * not-found message, a help link and a bottom button. Every string comes from LanguageDataAdapter,
 * with a Korean default as fallback. Taps go to EmailViewModel. The button moves on to
 * JoinPassword2 and carries the email, and the bottom link goes back to Login1. Each time the body
 * runs, it also pushes a combined title through CallbackManager.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.components.StyledUnderlinedText
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.MessageUtils

/**
 * 이메일 회원가입 비밀번호 입력1 화면입니다.
 *
 * 이메일과 안내 문구를 보여주는 화면입니다.
 */
@Composable
internal fun EmailJoinPasswordScreen1(
	modifier: Modifier = Modifier,
	viewModel: EmailViewModel = viewModel(),
	email: String,
) {
	// The same activity is captured by the email toast and by the help request.
	val activity = getActivitySafely()
	val languageDataAdapter = LanguageDataAdapter.GetInstance()
	val dimensions = LocalAppDimensions.current
	val typography = LocalAppTypography.current

	// With the defaults, the title becomes "로그인 / 회원가입".
	val title = languageDataAdapter.getString("ui_login_login_top_title", "로그인") + " / " + languageDataAdapter.getString("etc_signup", "회원가입")
	// This call sits directly in the composable body rather than in an effect, so it fires on
	// every recomposition.
	CallbackManager.triggerCallback("TITLE_Text", title)

	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		// 이메일 표시
		EllipsisClickableText(
			text = email,
			style = typography.emailAccount,
			onClick = {
				MessageUtils.toast(activity, email, true)
			}
		)
		// 설명 텍스트
		Text(
			text = languageDataAdapter.getString("auth_account_not_found_error", "계정을 찾을 수 없습니다. 이메일을 다시 확인하거나 회원가입을 해주세요."),
			style = typography.emailContents
		)
		// 도움이 더 필요하신가요? / 문의하기 텍스트
		Spacer(modifier = Modifier.height(dimensions.common.email.joinPasswordScreen1Padding))
		// Only the underlined part triggers requestHelp; the lead-in text is plain.
		StyledUnderlinedText(
			firstText = languageDataAdapter.getString("link_need_help", "도움이 더 필요하신가요?"),
			firstTextStyle = typography.emailSubContents,
			underLineText = languageDataAdapter.getString("link_help", "문의하기"),
			underLineTextStyle = typography.emailLinkContents,
			underLineClick = {
				viewModel.requestHelp(activity)
			}
		)
		// 버튼 / 다른 이메일 사용하겠습니까?
		Spacer(modifier = Modifier.weight(1f))
		// The weighted spacer above pushes this to the bottom of the column. Only the button keeps
		// the email for the next screen.
		EmailBottomContent(
			btnText = languageDataAdapter.getString("btn_register_password_signup", "비밀번호 등록하고 회원가입"),
			btnOnClick = { viewModel.changeScreen(ScreenState.JoinPassword2(email)) },
			bootomLinkText = languageDataAdapter.getString("auth_use_different_email_prompt", "다른 이메일을 사용하시겠습니까?"),
			bootomOnClick = { viewModel.changeScreen(ScreenState.Login1) }
		)
	}
}
