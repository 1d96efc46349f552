/*
 * Builds the account settings screen in Compose: a user key block, a linkage header with a
 * customer service link, and a rounded panel that holds the current login, a grid of link icons
 * and a bottom area. Panel content comes from the AccountViewModel flows linkMainIconDataList,
 * isLinkedExist and linkedEmailData, collected with collectAsState, so the icon grid and bottom
 * area recompose whenever those flows emit. An icon click travels from AccountIconButton through
 * RenderRowIconButton and RenderLinkedIconLayout up to the onClick built in AccountSettingScreen.
 * Navigation goes through model.pushScreen with a ScreenState, and several composables need an
 * Activity host because they call getActivitySafely()!!.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.weltatec.basics.ui.theme.AccountColors
import com.weltatec.basics.ui.theme.AppColors
import com.galvano.platform.Joyple
import com.galvano.platform.R
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.JoypleSession
import com.galvano.platform.account.net.Profile
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.accountsetting.ScreenState
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.EllipsisClickableText
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.model.LinkAuthData
import com.galvano.platform.account.ui.compose.theme.AppTypography
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.theme.dimensions.AccountDimensions
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils

/**
 * Root of the settings screen; the model is passed down explicitly so every nested composable
 * reads the same view model. Its body, including the title callback, runs again on each
 * recomposition, not once.
 */
@Composable
fun AccountSettingScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel()
) {
    // The non-null assertion throws when no Activity is found; the Activity is needed for copying
    // the user key, opening customer service and starting a link.
    val context: Activity = getActivitySafely()!!
    val stringAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    // Dimensions come from the theme's CompositionLocal, so spacing follows whichever dimension
    // set the theme provides.
    val dimenAdapter: AppDimensions = LocalAppDimensions.current



    // 타이틀 텍스트 갱신
    CallbackManager.triggerCallback("TITLE_Text", stringAdapter.getString("ui_account_settings_title", "계정 설정"))

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top gap before the user key block; the withdraw button pushes the Delete screen and copy
        // hands the Activity to userKeyCopy.
        Spacer(modifier = Modifier.height(dimenAdapter.common.account.mainTopPadding))

        // 사용자 키
        RenderAccountInfo(
            userKey = Profile.loginUserKey,
            isShowWithdrawBtn = true,
            onClickWithDraw = { model.pushScreen(ScreenState.Delete) },
            onClickCopy = { model.userKeyCopy(context) }
        )

        // Gap between the user key block and the linkage header.
        Spacer(modifier = Modifier.height(dimenAdapter.common.account.subContentSpacing))

        // 계정 연동 메뉴
        RenderLinkedAccountBase {
            // Runs before the customer service UI is opened from the header's help click.
            JoypleUtils.resetAsyncJoypleUI()
            // Customer service receives the nickname, server name and user fields JSON held by the
            // JoypleGameInfoManager singleton; the trailing empty lambda ignores its callback.
            Joyple.Auth.ShowCustomerServiceByUI(
                context,
                JoypleGameInfoManager.GetInstance().customerGameNickName,
                JoypleGameInfoManager.GetInstance().customerGameServerName,
                JoypleGameInfoManager.GetInstance().customerUserFieldsJson
            ) {}
        }

        // For icon clicks below, a settings button or an already linked entry opens the Linker
        // screen, while an unlinked entry starts linking directly through model.linkAuth with the
        // Activity.
        Spacer(modifier = Modifier.height(dimenAdapter.common.account.subContentPadding))

        // 연동된 계정 정보 표시
        RenderLinkedAccountMain(
            model = model,
            onClick = { linkAuthData ->
                if (linkAuthData.isSettingBtn || linkAuthData.isLinked()) model.pushScreen(ScreenState.Linker)
                else model.linkAuth(context, linkAuthData)
            }
        )
    }
}

// 계정 연동 레이아웃 정보
@Composable
fun RenderLinkedAccountBase(onClickHelp: () -> Unit) {
    val stringAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val typography: AppTypography = LocalAppTypography.current
    val dimenAdapter: AccountDimensions = LocalAppDimensions.current.common.account
    val colorAdapter: AccountColors = LocalAppColors.current.account

    // Title on the left, help group on the right, separated by a flexible spacer.
    Row(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = stringAdapter.getString("auth_account_linkage_title", "계정 연동"),
            style = typography.accountContent
        )
        // weight(1f, true) takes all width left over after the title and help group, which pushes
        // the help group to the end of the row.
        Spacer(modifier = Modifier.weight(1f, true))
        // The whole icon and label row is the click target, so a tap on either calls onClickHelp.
        Row(modifier = Modifier.clickable(onClick = onClickHelp)) {
            // Icon and label share the helpIcon color, the icon through a tint filter.
            Image(
                painter = painterResource(R.drawable.account_help),
                contentDescription = null,
                modifier = Modifier
                    .size(dimenAdapter.helpIconSize)
                    .align(alignment = Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(colorAdapter.helpIcon),
            )
            Spacer(modifier = Modifier.width(dimenAdapter.iconPadding))
            Text(
                text = stringAdapter.getString("ui_customer_title", "고객센터"),
                color = colorAdapter.helpIcon,
                style = typography.accountContent
            )
        }
    }
}

// 계정 연동 설정 대표 View
@Composable
fun RenderLinkedAccountMain(
    model: AccountViewModel = viewModel(),
    onClick: (LinkAuthData) -> Unit = {}
) {

    val dimenAdapter: AppDimensions = LocalAppDimensions.current
    val colorAdapter: AppColors = LocalAppColors.current

    // Rounded background panel filling the remaining space; everything inside is padded by
    // linkContentPadding.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                colorAdapter.account.subContentBackground,
                shape = RoundedCornerShape(4.dp)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimenAdapter.common.account.linkContentPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // When no display auth type is available, the current login row and its spacer are
            // both left out, and the icons start at the top.
            JoypleSession.instance.getDisplayAuthType()?.let {
                RenderCurrentLoginInfo(it)
                Spacer(modifier = Modifier.height(dimenAdapter.common.account.currentLoginRowSpacing))
            }

            // Centered horizontally inside the left-aligned column.
            RenderLinkedIconLayout(
                model = model,
                onClick = onClick,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )

            // Bottom area under the icons: a link button, an email row, or both, depending on view
            // model state.
            RenderSubLayout(model)
        }
    }
}

// 현재 로그인 정보
@Composable
fun RenderCurrentLoginInfo(authType: AuthType) {
    val stringAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val typography: AppTypography = LocalAppTypography.current
    val dimenAdapter: AccountDimensions = LocalAppDimensions.current.common.account
    val accountColors: AccountColors = LocalAppColors.current.account

    val authName = stringAdapter.getString("auth_current_login", "현재 로그인")
    // AuthData built only from the auth type supplies both the icon and the brand text.
    val authDisplay = AuthData(authType = authType)

    Row(verticalAlignment = Alignment.CenterVertically) {
        // Fixed 12.dp indent rather than a themed dimension.
        Spacer(modifier = Modifier.width(12.dp))
        Image(
            painter = painterResource(authDisplay.getIconRes(JoypleDisplayType.ICON)),
            contentDescription = null,
            modifier = Modifier
                .clip(RoundedCornerShape(2.dp))
                .size(dimenAdapter.currentLoginIconSize)
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(
            text = buildAnnotatedString {
                // Produces "label: brand", e.g. with the fallback label and a brand text B the
                // line reads "현재 로그인: B", with only B bold and in currentLoginBrand color.
                append("$authName: ")
                withStyle(
                    SpanStyle(
                        color = accountColors.currentLoginBrand,
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    append(authDisplay.getBrandText())
                }
            },
            style = typography.accountCurrentLogin
        )
    }
}

@Composable
fun RenderLinkedIconLayout(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    onClick: (LinkAuthData) -> Unit = {}
) {

    val dimenAdapter: AccountDimensions = LocalAppDimensions.current.common.account

    // 연동 버튼 데이터 모델
    val linkSettingDataList: List<LinkAuthData> =
        model.linkMainIconDataList.collectAsState().value

    // True when at least one account is linked; when false, RenderSubLayout adds a link button
    // below.
    val isLinkedExist: Boolean = model.isLinkedExist.collectAsState().value

    // Non-null when an email account is linked; RenderSubLayout then adds an email row below.
    val linkedEmailData: LinkAuthData? = model.linkedEmailData.collectAsState().value


    // 연동 여부와 이메일 연동 여부에 따라 layout 높이 변화.

    var layoutModifier: Modifier = if (isLinkedExist && linkedEmailData == null){
        // With something linked and no email row, nothing sits below the icons, so they may fill
        // the rest of the panel; otherwise the height is fixed to leave room for the bottom area.
        modifier.fillMaxSize()
    }else{
        modifier
            .height(dimenAdapter.linkIconContentHeight)
    }

    // 연동 버튼 수에 따라 icon 크기 .
    val linkIconSize: Pair<Modifier, Dp> = if (linkSettingDataList.size >= 9) {
        // Small icons when there are 9 or more, or 5 or more and either a link button or an email
        // row sits below; large otherwise. E.g. 6 icons, one link, no email gives large; 6 icons
        // and nothing linked gives small.
        Pair(Modifier.size(dimenAdapter.linkIconSmaillSize), dimenAdapter.linkIconSmailColumnSpace)
    } else if (linkSettingDataList.size >= 5 && !isLinkedExist) {
        Pair(Modifier.size(dimenAdapter.linkIconSmaillSize), dimenAdapter.linkIconSmailColumnSpace)
    } else if (linkSettingDataList.size >= 5 && linkedEmailData != null) {
        Pair(Modifier.size(dimenAdapter.linkIconSmaillSize), dimenAdapter.linkIconSmailColumnSpace)
    } else {
        Pair(Modifier.size(dimenAdapter.linkIconLargeSize), dimenAdapter.linkIconLargeColumnSpace)
    }


    // Horizontal gap between icons; the row2 value applies only from 9 icons on, and the same gap
    // is passed to both rows.
    val linkIconRow2Space = if (linkSettingDataList.size >= 9) dimenAdapter.linkIconRow2Space else dimenAdapter.linkIconRow1Space

    val (row1Items: List<LinkAuthData>, row2Items: List<LinkAuthData>, row2EmptyCount: Int) =
        when {
            // 4개 이하인 경우
            linkSettingDataList.size <= 4 -> Triple(linkSettingDataList, emptyList(), 0)
            // 5개 또는 6개인 경우
            linkSettingDataList.size == 5 || linkSettingDataList.size == 6-> {
                // 5 or 6 icons split as 3 on the first row and the rest on the second; 5 icons
                // gives a second row of 2 plus 1 empty slot.
                val displayList = linkSettingDataList
                Triple(displayList.take(3), displayList.drop(3), 3 - displayList.drop(3).size)
            }
            // 9 or more icons put 5 on the first row; 9 gives 4 plus 1 empty slot, 10 gives 5 and
            // none. Past 10 the count goes negative and repeat adds no slots.
            linkSettingDataList.size >= 9 -> {
                val displayList = linkSettingDataList
                Triple(displayList.take(5), displayList.drop(5), 5 - displayList.drop(5).size)
            }
            else -> {
                // 7개 또는 8개인 경우
                val displayList = linkSettingDataList
                // 7 or 8 icons split as 4 per row; 7 gives a second row of 3 plus 1 empty slot.
                Triple(displayList.take(4), displayList.drop(4), 4 - displayList.drop(4).size)
            }
        }

    // The second value of linkIconSize is the vertical gap between rows, and the rows are centered
    // vertically inside the column's height.
    Column(
        modifier = layoutModifier,
        verticalArrangement = Arrangement.spacedBy(linkIconSize.second, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start
    ) {
        // First row never gets empty slots, so it uses the default count of 0.
        RenderRowIconButton(linkIconSize.first, row1Items, linkIconRow2Space, onClick = onClick)
        // Second row appears only when more than 4 icons exist.
        if (row2Items.isNotEmpty()) {
            RenderRowIconButton(linkIconSize.first, row2Items, linkIconRow2Space, row2EmptyCount, onClick)
        }
    }
}

@Composable
fun RenderSubLayout(
    model: AccountViewModel = viewModel()
) {
    // Throws outside an Activity host; the Activity is used only for the email toast.
    val currentActivity: Activity = getActivitySafely()!!

    val stringAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val typography: AppTypography = LocalAppTypography.current
    val dimenAdapter: AccountDimensions = LocalAppDimensions.current.common.account
    val accountColors : AccountColors = LocalAppColors.current.account



    val isLinkedExist = model.isLinkedExist.collectAsState().value

    val emailAuthDisplay: LinkAuthData? = model.linkedEmailData.collectAsState().value
    // With no linked account, a full-width button leads to the Linker screen; it can appear
    // together with the email row.
    if (!isLinkedExist) {
        // 연동된 계정 없음 대표메시지
        Spacer(modifier = Modifier.height(9.dp))
        CustomButton(
            modifier = Modifier.fillMaxSize(),
            text = stringAdapter.getString("auth_account_linkage_title", "계정 연동"),
            background = accountColors.bootomBtnBackground,
            style = typography.accountLinkBtn,
            onClick = { model.pushScreen(ScreenState.Linker) }
        )
    }
    // Email row shows the linked email's icon and text, followed by a change-password button.
    if (emailAuthDisplay != null) {
        // 이메일 로그인 정보 표시
        Spacer(modifier = Modifier.height(9.dp))
        // Fixed-width email box and fixed-width button, both at full height, separated by a
        // flexible spacer.
        Row(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(dimenAdapter.linkEmailLayoutWidth)
                    .background(accountColors.background),
            ) {
                // Same linkEmailIconSpace gap on both sides of the email icon.
                Spacer(modifier = Modifier.width(dimenAdapter.linkEmailIconSpace))
                Image(
                    painter = painterResource(emailAuthDisplay.getIconRes()),
                    contentDescription = null,
                    modifier = Modifier
                        .size(dimenAdapter.linkEmailIconSize)
                        .align(alignment = Alignment.CenterVertically)
                )
                // Tapping the email text shows that same text in a toast on the current Activity.
                Spacer(modifier = Modifier.width(dimenAdapter.linkEmailIconSpace))

                // 사용자 이메일
                EllipsisClickableText(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterVertically),
                    text = emailAuthDisplay.getText(),
                    style = typography.accountContent,
                    onClick = {
                        MessageUtils.toast(currentActivity, emailAuthDisplay.getText(), true)
                    }
                )
            }
            // Pushes the password button to the right edge; the button passes the linked service's
            // serviceId as the email to EmailPwChange1, falling back to a fixed value when
            // joypleService or serviceId is null.
            Spacer(modifier = Modifier.weight(1f, true))
            // 비밀번호 변경 버튼
            CustomButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(dimenAdapter.linkEmailChangeLayoutWidth),
                text = stringAdapter.getString("ui_email_change_password", "비밀번호 변경"),
                background = accountColors.changePasswordBackground,
                style = typography.accountEmailChangePassword,
                onClick = {
                    model.pushScreen(ScreenState.EmailPwChange1(
                        email = emailAuthDisplay.joypleService?.serviceId ?: "")
                    )
                }
            )
        }
    }
}

@Composable
fun RenderRowIconButton(
    modifier: Modifier,
    linkSettingDataList: List<LinkAuthData>,
    space: Dp,
    emptyIconCount: Int = 0,
    onClick: (LinkAuthData) -> Unit = {}
) {
    // Icons are spaced evenly by space and the whole group is centered in the row.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(space, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    ) {
        // Each button forwards its own LinkAuthData to onClick, so the caller knows which entry
        // was tapped.
        linkSettingDataList.forEach {
            AccountIconButton(
                modifier = modifier,
                linkAuthData = it
            ) {
                onClick(it)
            }
        }
        // Empty boxes use the same size modifier as the icons, so a shorter second row spans the
        // same width as the first and its icons line up under those above; e.g. 7 icons give 3
        // icons plus 1 blank under 4.
        repeat(emptyIconCount) {
            Box(modifier)
        }
    }
}

// 계정 연동 설정 버튼
@Composable
fun AccountIconButton(
    modifier: Modifier = Modifier,
    linkAuthData: LinkAuthData,
    onClick: () -> Unit
) {

    // Container colors are transparent in enabled and disabled states and padding is zero, so the
    // image fills the button; the border comes from authData and is absent when authData is null.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            Color.Transparent,
            Color.Unspecified,
            Color.Transparent,
            Color.Unspecified
        ),
        border = linkAuthData.authData?.getBorder(),
        contentPadding = PaddingValues(0.dp)
    ) {
        // Box stacks the images so later ones draw on top.
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(linkAuthData.getIconRes()),
                contentDescription = null,
                modifier = Modifier.fillMaxSize()
            )
            // Linked entries get the linked badge drawn over the full icon area.
            if (linkAuthData.isLinked()) {
                Image(
                    painter = painterResource(R.drawable.logo_account_linked),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}
