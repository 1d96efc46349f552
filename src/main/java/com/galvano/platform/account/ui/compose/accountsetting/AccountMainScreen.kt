/*
 * Renders the account settings area as a fixed-size box with a menu panel underneath a content
 * column that slides right to uncover it. The view model supplies the title text, the title
 * background type, whether back is enabled, and a stack of screen states. The last entry of that
 * stack picks which sub-screen is drawn under the title. The drawer's open flag is held only in
 * local remembered state, so it resets when this composable leaves composition. System back and
 * the title's back button both call the view model's screenBack, so they pop the same way.
 */
package com.galvano.platform.account.ui.compose.accountsetting

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountDeleteScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountEmailJoinScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountEmailPwChangeScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountLinkerScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountMenuScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.AccountSettingScreen
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeData
import com.galvano.platform.account.ui.compose.accountsetting.subscreen.EmailChangeState
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager

@Composable
fun AccountMainScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    // While this composable is in composition, the system back press goes to screenBack instead of
    // the default back behaviour.
    BackHandler(onBack = model::screenBack)
    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current
    // Each collectAsState call turns a view model flow into Compose state, so a new emission
    // recomposes this screen.
    val titleText by model.titleText.collectAsState()
    val titleBgType by model.accountTitleBgType.collectAsState()
    val enableBack by model.enableBack.collectAsState()
    val screenStack by model.screenStack.collectAsState()
    // An empty stack falls back to Main, so the settings screen is shown rather than nothing. The
    // EmailPwChange1 and EmailPwChange2 states carry the email, and for step two the previous
    // password, into EmailChangeData below.
    val screen = screenStack.lastOrNull() ?: ScreenState.Main

    // 메뉴 상태
    val isDrawerOpen = remember { mutableStateOf(false) }
    // Animates over 300 ms between 0 and the menu content size. The column below is offset by this
    // value, which reveals the menu panel drawn behind it in the Box.
    val drawerOffset by animateDpAsState(
        targetValue = if (isDrawerOpen.value) dimensions.common.menu.contentSize else 0.dp,
        animationSpec = tween(durationMillis = 300)
    )

    // 화면 크기 설정
    val mainModifier = Modifier
        .size(
            dimensions.directional.mainMinHeight,
            dimensions.directional.mainMinHeight - dimensions.common.title.heightSize
        )

    // Every sub-screen gets this modifier. The width is mainMinHeight, and the height is
    // mainMinHeight minus the title height. Padding is added on start, end and bottom but not on
    // top, so content starts right under the title.
    val contentModifier = mainModifier
        .padding(
            start = dimensions.common.account.contentPadding,
            end = dimensions.common.account.contentPadding,
            bottom = dimensions.common.account.contentPadding
        )

    // The same value is passed to size() on the outer Box, which makes the Box square.
    val totalWidth = dimensions.common.email.contentWidthSize

    // 타이틀 배경 타입별 색상 설정
    val (titleBackground, hasDivider, contentBackground) = when (titleBgType) {
        // Main uses the settings title background with no divider. The when has no else branch, so
        // the compiler requires a branch for every AccountTitleBgType value.
        AccountTitleBgType.Main ->
            Triple(colors.title.setttingBackground, false, colors.account.background)

        // SubContent shows a divider and switches the content area to the default background.
        AccountTitleBgType.SubContent ->
            Triple(colors.title.background, true, colors.default.background)

        // OnlyTitleLine keeps the account background and adds the divider line.
        AccountTitleBgType.OnlyTitleLine ->
            Triple(colors.title.background, true, colors.account.background)
    }

    // When the drawer is open, clipping hides the part of the shifted column pushed past the right
    // edge.
    Box(
        modifier = modifier
            .size(totalWidth)
            .clipToBounds(), // offset을 위해서 처리
        contentAlignment = Alignment.TopStart
    ) {
        // 메뉴 패널
        AccountMenuScreen(
            model = model,
            enableClick = isDrawerOpen.value
        )

        // 메인 컨텐츠 (메뉴와 함께 이동)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .offset(x = drawerOffset, y = 0.dp)
                .background(contentBackground),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title shows Back whenever the view model enables back, and Menu otherwise. The
            // close action fires the "Activity_Close" callback with a fixed ActivityData code.
            MainTitle(
                title = titleText,
                titleType = if (enableBack) TitleType.Back else TitleType.Menu,
                background = titleBackground,
                isShowLine = hasDivider,
                onBackClick = model::screenBack,
                onMenuClick = remember(isDrawerOpen) {
                    {
                        // The same flag is passed as enableClick to AccountMenuScreen, so the
                        // menu's clickability follows the drawer toggle.
                        isDrawerOpen.value = !isDrawerOpen.value
                    }
                },
                onCloseClick = {
                    CallbackManager.triggerCallback(
                        "Activity_Close",
                        ActivityData(15012, null)
                    )
                }
            )

            // 현재 화면 (최상위 패딩없으므로 직접 적용)
            when (screen) {
                is ScreenState.Main -> AccountSettingScreen(contentModifier, model)
                is ScreenState.Delete -> AccountDeleteScreen(contentModifier)
                is ScreenState.Linker -> AccountLinkerScreen(contentModifier, model)
                is ScreenState.EmailJoin -> AccountEmailJoinScreen(contentModifier)
                is ScreenState.EmailPwChange1 -> AccountEmailPwChangeScreen(
                    contentModifier,
                    model,
                    EmailChangeData(
                        state = EmailChangeState.CheckPw,
                        email = screen.email
                    )
                )

                is ScreenState.EmailPwChange2 -> AccountEmailPwChangeScreen(
                    contentModifier,
                    model,
                    EmailChangeData(
                        EmailChangeState.ChangePW,
                        email = screen.email,
                        prePassword = screen.prePassword
                    )
                )

                else -> {}
            }
        }


    }


}
