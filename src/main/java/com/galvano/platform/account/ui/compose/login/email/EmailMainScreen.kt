/*
 * Shows the email sign-in, sign-up and password-recovery flow in one composable that swaps its
 * content based on the view model's current screen state. Each new value of currentScreen
 * recomposes the column and picks one sub-screen. Every sub-screen gets the same model and a
 * shared content modifier, plus the email carried by the state when that state has one.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions

/**
 * 이메일 메인 화면
 */
@Composable
internal fun EmailScreen(
    modifier: Modifier = Modifier,
    model: EmailViewModel = viewModel()
) {
    // Padding is applied after size, so it shrinks the inner area rather than growing the box;
    // with a 600dp minimum height and a 56dp title, the box is 544dp tall.
    val dimensions = LocalAppDimensions.current
    // 상단 앱 바 영역 제외한 크기
    val contentModifier = Modifier
        .size(
            dimensions.common.email.contentWidthSize,
            dimensions.directional.mainMinHeight - dimensions.common.title.heightSize
        )
        .padding(dimensions.common.email.contentPadding)

    // The caller's modifier sizes this outer column, while each sub-screen receives
    // contentModifier.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 화면
        val screen by model.currentScreen.collectAsState()
        // A delegated property cannot be smart cast, so each branch casts screen explicitly to
        // read its email; any other state shows nothing.
        when (screen) {
            is ScreenState.Login1 -> EmailLoginScreen1(contentModifier, model)
            is ScreenState.Login2 -> EmailLoginScreen2(contentModifier, model, (screen as ScreenState.Login2).email)
            is ScreenState.JoinPassword1 -> EmailJoinPasswordScreen1(contentModifier, model, (screen as ScreenState.JoinPassword1).email)
            is ScreenState.JoinPassword2 -> EmailJoinPasswordScreen2(contentModifier, model, (screen as ScreenState.JoinPassword2).email)
            is ScreenState.Join -> EmailJoinScreen(contentModifier, model)
            is ScreenState.FindPassword -> EmailFindScreen(contentModifier, model, (screen as ScreenState.FindPassword).email)
            is ScreenState.FindPasswordComplete -> EmailFindCompleteScreen(contentModifier, model, (screen as ScreenState.FindPasswordComplete).email)
            else -> {}
        }
    }
}
