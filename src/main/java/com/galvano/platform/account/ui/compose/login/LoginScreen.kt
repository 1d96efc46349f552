package com.galvano.platform.account.ui.compose.login

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleDisplayType
import com.galvano.platform.account.ui.compose.components.AutoSizeText
import com.galvano.platform.account.ui.compose.components.BubbleBadge
import com.galvano.platform.account.ui.compose.model.AuthData
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.core.AuthType
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * Entries of LoginViewModel's screen stack; Main is always the bottom entry.
 */
enum class LoginScreen {
    Main,
    EmailLogin,
    FacebookLogin,
}

/**
 * 로그인 선택 화면
 *
 * 다양한 로그인 방식을 표시하며,
 * 사용자는 원하는 방식으로 로그인할 수 있습니다.
 *
 * @param modifier Modifier
 * @param loginViewModel 로그인 ViewModel
 * @param onSizeChanged 화면 크기 변경 콜백
 * @param onClick 각 로그인 타입 선택 시 호출되는 콜백
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    loginViewModel: LoginViewModel = viewModel(),
    onSizeChanged: (IntSize) -> Unit = {},
    onClick: (AuthType) -> Unit,
) {

    val adapter = LanguageDataAdapter.GetInstance()
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current

    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    val authLongDataList = loginViewModel.authLongDataList
    // Padding and the guide-text check use these lists as given. They are computed before
    // RenderButtons removes the recent entry or moves items between lists.
    val authShortDataList = loginViewModel.authShortDataList

    // 패딩 계산
    val (topPadding, subPadding) = calculatePadding(
        authShortDataList,
        authLongDataList,
        dimensions,
        isPortrait
    )

    // 타이틀 설정
    CallbackManager.triggerCallback(
        "TITLE_Text",
        adapter.getString("ui_login_title", "사용자 로그인")
    )

    // onSizeChanged follows the start/end padding in the chain, so the reported size excludes that
    // horizontal padding.
    Column(modifier = modifier
        .padding(
            start = dimensions.directional.loginPaddingStartEnd,
            end = dimensions.directional.loginPaddingStartEnd
        )
        .fillMaxWidth()
        .wrapContentHeight()
        .onSizeChanged { size ->
            onSizeChanged(
                size
            )
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start)
    {
        // topPadding comes from calculatePadding and depends on the original list sizes and
        // orientation.
        Spacer(modifier = Modifier.height(topPadding))

        if (loginViewModel.shouldDisplayLoginGuideText(isPortrait, authLongDataList, authShortDataList)) {
            
            // 로그인 방식 가이드 텍스트
            Text(
                text = adapter.getString("login_guide_contents", "로그인 방식을 선택하세요."),
                modifier = Modifier.align( Alignment.CenterHorizontally),
                style = typography.loginContent
            )
            // subPadding is applied only below the guide text.
            Spacer(modifier = Modifier.height(subPadding))

            // 최근 배지가 있는 경우만 추가 패딩
            if (loginViewModel.recentAuthData != null){
                // Extra space lets the recent badge overhang the first button without overlapping
                // the guide text.
                Spacer(modifier = Modifier.height(dimensions.common.login.recentBadgeTopSpacing))
            }
        }

        // 로그인 버튼 렌더링
        RenderButtons(modifier = Modifier.align( Alignment.CenterHorizontally),
            authLongDataList = authLongDataList,
            authShortDataList = authShortDataList,
            recentAuthData = loginViewModel.recentAuthData,
            onClick = onClick)
        
        // 하단 패딩
        Spacer(modifier = Modifier.height(dimensions.directional.loginPadding))
    }
}

/**
 * 로그인 버튼들을 렌더링
 *
 * 화면 방향(세로/가로)과 버튼 개수에 따라 긴 버튼과 짧은 버튼을 적절히 표시합니다.
 *
 * @param modifier Modifier
 * @param authLongDataList 긴 버튼 목록
 * @param authShortDataList 짧은 버튼 목록
 * @param recentAuthData 최근 로그인한 방식
 * @param onClick 로그인 타입 선택 콜백
 */
@Composable
fun RenderButtons(
    modifier: Modifier = Modifier,
    authLongDataList: List<AuthData> = emptyList(),
    authShortDataList: List<AuthData> = emptyList(),
    recentAuthData: AuthData? = null,
    onClick: (AuthType) -> Unit,
) {
    val dimensions = LocalAppDimensions.current
    var longList = authLongDataList
    var shortList = authShortDataList

    // 최근 로그인 방식 처리
    if (recentAuthData != null) {
        // longList에서 최근 로그인 방식 제거
        longList = longList.filter { it.authType != recentAuthData.authType }
        // shortList에서도 최근 로그인 방식 제거
        shortList = shortList.filter { it.authType != recentAuthData.authType }

        // shortList에 recentAuthData가 있으면 longList 마지막 아이템을 shortList 첫번째로 이동
        if (authShortDataList.any { it.authType == recentAuthData.authType } && longList.isNotEmpty()) {
            // When the recent entry came from the short list, the last remaining long entry is
            // moved to the front of the short list as an icon, so the row count stays balanced.
            // The check reads the unfiltered authShortDataList. Example: long [A,B,C], short
            // [D,E], recent D gives long [A,B] and short [C as ICON, E].
            val data = longList.last().copy(displayType = JoypleDisplayType.ICON)
            longList = longList.dropLast(1)    // 마지막 아이템 제거
            shortList = listOf(data) + shortList // shortList 맨 앞에 추가
        }
    }

    val configuration = LocalConfiguration.current
    val isPortrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    
    if (isPortrait) {
        // 세로 모드
        // 최근 로그인 방식 버튼 처리
        if (recentAuthData != null) {
            // 큰 버튼으로 최근 로그인 방식 표시
            LongButtion(
                modifier = modifier.width(dimensions.directional.loginLongBtnWidth).height(dimensions.directional.loginLognBtnHeight)
                ,authData = recentAuthData
                ,showRecentBadge = true
                ,onClick = { onClick(recentAuthData.authType) }
            )

            // The divider and its spacing appear only if other buttons remain below the recent
            // button.
            if (longList.isNotEmpty() || shortList.isNotEmpty()) {
                Spacer(modifier = Modifier.height(dimensions.directional.loginLongShortBtnPadding))

                // 구분선과 "다른 방식으로 로그인" 표시
                RenderLoginDivider(modifier = modifier.width(dimensions.directional.loginLongBtnWidth))

                Spacer(modifier = Modifier.height(dimensions.directional.loginLongShortBtnPadding))
            }
        }

        // 긴 버튼들
        if (longList.isNotEmpty()) {
            // No recentAuthType is passed here, because the recent entry was filtered out and
            // already drawn above with its badge.
            RenderPortraitLongButton(modifier = modifier,
                authLongDataList = longList,
                onClick = onClick)
        }

        // 짧은 버튼들
        if (shortList.isNotEmpty()) {
            // A recent button counts as long data even when longList is empty. This selects the
            // long-button sizing, padding and top spacer for the short row.
            RenderShortButton(
                authShortDataList = shortList,
                isExistLongData = (longList.isNotEmpty() || recentAuthData != null),
                onClick = onClick
            )
        }
        
    } else {
        // 가로 모드
        val displayLongList = if (recentAuthData != null) {
            // In landscape the recent entry becomes the first long button, and its badge is drawn
            // through recentAuthType.
            listOf(recentAuthData) + longList
        } else {
            // With no recent entry nothing was filtered, so this equals longList.
            authLongDataList
        }

        // 긴 버튼 렌더링
        if (displayLongList.isNotEmpty()) {
            RenderLandscapeLongButton(
                modifier = modifier,
                authLongDataList = displayLongList,
                recentAuthType = recentAuthData?.authType,
                onClick = onClick
            )
        }

        // 긴 버튼이 3개 이하일 때 shortList 렌더링
        if (displayLongList.size <= 3 && shortList.isNotEmpty()) {
            RenderShortButton(
                authShortDataList = shortList,
                isExistLongData = displayLongList.isNotEmpty(),
                onClick = onClick
            )
        }
    }
}

/**
 * "다른 방식으로 로그인" 구분선 렌더링
 * 
 * @param modifier Modifier
 */
@Composable
private fun RenderLoginDivider(modifier: Modifier = Modifier) {
    val adapter = LanguageDataAdapter.GetInstance()
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically){

        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = colors.login.dividerLine
        )

        Text(
            text = adapter.getString("auth_switch_account", "다른 방식으로 로그인"),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = typography.loginDivider,
        )

        HorizontalDivider(
            modifier = Modifier.weight(1f),
            color = colors.login.dividerLine
        )
    }
}

/**
 * 세로 모드에서 긴 버튼들을 세로로 나열
 * 
 * @param modifier Modifier
 * @param authLongDataList 긴 버튼 목록
 * @param recentAuthType 최근 로그인 방식
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderPortraitLongButton(
    modifier: Modifier = Modifier,
    authLongDataList: List<AuthData> = emptyList(),
    recentAuthType: AuthType? = null,
    onClick: (AuthType) -> Unit)
{
    val dimensions = LocalAppDimensions.current
    authLongDataList.forEachIndexed { index, data ->
        LongButtion(modifier = modifier.width(dimensions.directional.loginLongBtnWidth).height(dimensions.directional.loginLognBtnHeight)
            ,authData = data
            ,showRecentBadge = (data.authType == recentAuthType)
            ,onClick = { onClick(data.authType) }
        )

        // The gap is added only between buttons, never after the last one.
        if (index < authLongDataList.size - 1) {
            Spacer(modifier = Modifier.height(dimensions.directional.loginLongBtnPadding))
        }
    }
}

/**
 * 가로 모드 긴 버튼 렌더링
 * 
 * 버튼 개수에 따라 세로 나열 또는 2열 그리드로 표시합니다.
 * 
 * @param modifier Modifier
 * @param authLongDataList 긴 버튼 목록
 * @param recentAuthType 최근 로그인 방식
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderLandscapeLongButton(
    modifier: Modifier = Modifier,
    authLongDataList: List<AuthData> = emptyList(),
    recentAuthType: AuthType? = null,
    onClick: (AuthType) -> Unit)
{
    // Four or fewer long buttons stack vertically. Five or more switch to the two-column grid.
    if (authLongDataList.size <= 4) {
        RenderPortraitLongButton(modifier = modifier,
            authLongDataList = authLongDataList,
            recentAuthType = recentAuthType,
            onClick = onClick)
    } else {
        RenderRowLongButton(modifier = modifier,
            authLongDataList = authLongDataList,
            recentAuthType = recentAuthType,
            onClick = onClick)

    }
}

/**
 * 가로 모드 긴 버튼들을 2열 그리드로 배치
 * 
 * - 버튼이 5개 이상일 때 2열로 배치합니다.
 * 
 * @param modifier Modifier
 * @param authLongDataList 긴 버튼 목록
 * @param recentAuthType 최근 로그인 방식
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderRowLongButton(
    modifier: Modifier = Modifier,
    authLongDataList: List<AuthData> = emptyList(),
    recentAuthType: AuthType? = null,
    onClick: (AuthType) -> Unit
) {
    val dimensions = LocalAppDimensions.current
    Column(verticalArrangement = Arrangement.spacedBy(dimensions.directional.loginLongBtnPadding),
        horizontalAlignment = Alignment.Start){

        // chunked(2) gives pairs, and with an odd count the last chunk holds a single item.
        authLongDataList.chunked(2).forEach { pair ->
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(dimensions.directional.loginLongBtnPadding, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top
            ){

                pair.forEach { data ->
                    LongButtion(modifier = modifier.width(dimensions.common.login.longEtcBtnWidth).height(dimensions.directional.loginLognBtnHeight),
                        authData = data,
                        showRecentBadge = (data.authType == recentAuthType),
                        onClick = { onClick(data.authType) }
                    )
                }

                // 홀수 개일 때 마지막 항목 뒤에 빈 공간 추가
                if (pair.size < 2) {
                    // This placeholder matches the button size, so a lone last button lines up
                    // with the left column instead of being centred.
                    Spacer(modifier = modifier.width(dimensions.common.login.longEtcBtnWidth).height(dimensions.directional.loginLognBtnHeight)
                    )
                }
            }
        }
    }
}

/**
 * 짧은 버튼 렌더링
 * 
 * 화면 방향과 버튼 개수에 따라 적응형 그리드 레이아웃으로 표시합니다.
 * - 가로 모드, btnSize 및 padding이 다르게 표시됩니다.
 * 
 * @param authShortDataList 짧은 버튼 목록
 * @param isExistLongData 긴 버튼 존재 여부
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderShortButton(
    authShortDataList: List<AuthData>,
    isExistLongData: Boolean,
    onClick: (AuthType) -> Unit,
    ) {

    val dimensions = LocalAppDimensions.current
    // Only ORIENTATION_LANDSCAPE counts here, so any other orientation value takes the portrait
    // sizing.
    val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Landscape always uses loginShortBtnSize. Portrait uses it when long buttons exist or there
    // are exactly 5 short buttons, and shortEtcBtnSize otherwise.
    val modifier: Modifier =
        if (isLandscape) {
            // 가로 모드 공통
            Modifier.size(dimensions.directional.loginShortBtnSize)
        } else {
            if (isExistLongData) {
                // 세로 + 긴 버튼 존재
                Modifier.size(dimensions.directional.loginShortBtnSize)
            } else if (authShortDataList.size == 5){
                // 세로 + 긴 버튼 없음 / 숏버튼 5개
                Modifier.size(dimensions.directional.loginShortBtnSize)
            }
            else {
                // 세로 + 긴 버튼 없음 / 기타 개수
                Modifier.size(dimensions.common.login.shortEtcBtnSize)
            }
        }

    // Long data takes precedence, so exactly 5 short buttons get the second padding only when
    // there are no long buttons.
    val shortBtnPadding =
        when {
            isExistLongData -> dimensions.directional.loginShortBtn1Padding
            authShortDataList.size == 5 -> dimensions.directional.loginShortBtn2Padding
            else -> dimensions.directional.loginShortBtn3Padding
        }


    // The list is capped at 5 only when long buttons sit above. Without them every entry is kept
    // and the split below applies.
    val visibleShortDataList =
        if (authShortDataList.size > 5 && isExistLongData) { // 짧은 버튼이 5개 초과일때
            authShortDataList.take(5)
        } else {                                             // 일반 표시
            authShortDataList
        }

    // Row split. Up to 4 gives one row. 5 gives one row in landscape and 4+1 in portrait. 6 gives
    // 3+3. 7 or more gives the first 4, then all the rest in the second row (for example 9 gives
    // 4+5).
    val (firstRowList, secondRowList) =
        when {
            visibleShortDataList.size <= 4 -> visibleShortDataList to emptyList()
            visibleShortDataList.size == 5 && isLandscape -> visibleShortDataList to emptyList()
            visibleShortDataList.size == 6 -> visibleShortDataList.take(3) to visibleShortDataList.drop(3)
            else -> visibleShortDataList.take(4) to visibleShortDataList.drop(4)
        }

    // Spacing above the short rows is added only when long buttons are shown above them.
    if (visibleShortDataList.isNotEmpty() && isExistLongData) {
        Spacer(modifier = Modifier.height(dimensions.directional.loginLongShortBtnPadding))
    }

    Column(modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(shortBtnPadding),
        horizontalAlignment = Alignment.Start) {

        RenderRowShortButton(
            modifier = modifier,
            authShortDataList = firstRowList,
            shortBtnPadding = shortBtnPadding,
            onClick = onClick
        )

        if (secondRowList.isNotEmpty()) {
            RenderRowShortButton(
                modifier = modifier,
                authShortDataList = secondRowList,
                shortBtnPadding = shortBtnPadding,
                onClick = onClick
            )
        }
    }
}

/**
 * 한 행의 짧은 버튼들 렌더링
 * 
 * @param modifier Modifier
 * @param authShortDataList 표시할 버튼 목록
 * @param shortBtnPadding 버튼 간 간격
 * @param onClick 버튼 클릭 콜백
 */
@Composable
fun RenderRowShortButton(
    modifier : Modifier
    ,authShortDataList : List<AuthData>
    ,shortBtnPadding: Dp
    ,onClick: (AuthType)-> Unit
){

    // Buttons are centred as a group, with shortBtnPadding between neighbours.
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(shortBtnPadding, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.Top
    )
    {
        authShortDataList.forEach { data->
            ShortButton(
                modifier = modifier
                ,authData = data
                ,onClick = {onClick(data.authType)}
            )
        }
    }
}

/**
 * 개별 짧은 버튼 (아이콘 버튼)
 * 
 * 아이콘만 표시되며, 배경은 투명합니다.
 * ButtonDefaults 사용, 세로/가로 모드 모두 지원합니다.
 * 
 * @param modifier Modifier
 * @param authData 인증 방식 데이터
 * @param onClick 클릭 콜백
 */
@Composable
fun ShortButton(modifier: Modifier = Modifier,
                authData: AuthData,
                onClick: () -> Unit){
    // The transparent container and zero content padding let the icon image fill the whole button.
    // Color.Unspecified keeps the image's own colours.
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(4.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
            contentColor = Color.Unspecified
        ),
        border = authData.getBorder(),
        contentPadding = PaddingValues(0.dp)
    ) {
        // 버튼에 아이콘 표시
        Image(
            painter = painterResource(authData.getIconRes()),
            contentDescription = null,
            modifier = Modifier.fillMaxSize()
        )
    }
}

/**
 * 긴 버튼
 * 
 * Box 사용하여 최근 로그인 배지를 표시할 수 있습니다.
 * ButtonDefaults 사용, 아이콘과 텍스트를 가로로 나열합니다.
 * 
 * @param modifier Modifier
 * @param authData 인증 방식 데이터
 * @param showRecentBadge 최근 로그인 배지 표시 여부
 * @param onClick 클릭 콜백
 */
@Composable
fun LongButtion(modifier: Modifier = Modifier,
                authData: AuthData,
                showRecentBadge: Boolean = false,
                onClick: () -> Unit){
    
    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val adapter = LanguageDataAdapter.GetInstance()
    
    // The icon is sized to the button height minus 2dp, which fits inside the Row's 1dp padding on
    // each side.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // 버튼 제작
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(4.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = authData.getBgColor()
            ),
            border = authData.getBorder(),
            contentPadding = PaddingValues(0.dp)
        ) {
            // 버튼에 아이콘과 글 표시
            Row (modifier = Modifier.fillMaxWidth().padding(1.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            )
            {
                // 왼쪽 아이콘
                Image(
                    painter = painterResource(authData.getIconRes()),
                    contentDescription = null,
                    modifier = Modifier.clip(RoundedCornerShape(3.dp)).size(dimensions.directional.loginLognBtnHeight - 2.dp)
                )
                
                Spacer(modifier = Modifier.width(10.dp))
                
                // 텍스트
                AutoSizeText(
                    text = authData.getLoginText(),
                    style = typography.loginBtn.copy(color = authData.getTextColor())
                )
            }
        }
        
        // 최근 로그인 배지 (있을 경우)
        if (showRecentBadge) {
            val badgeText = adapter.getString("auth_last_login", "최근 로그인")
            
            // zIndex draws the badge above the button, since both share the same Box.
            BubbleBadge(
                text = badgeText,
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .zIndex(1f)
                    .layout { measurable, constraints ->
                        // 최근 배지 크기 제한
                        val maxWidth = constraints.maxWidth + 10.dp.roundToPx()
                        // The badge may grow up to 10dp wider and 18dp taller than the button box,
                        // so it can overhang the button's top edge. The box is given a fixed width
                        // and height at every call site, so these limits are finite.
                        val maxHeight = constraints.maxHeight + 18.dp.roundToPx()
                        
                        val placeable = measurable.measure(
                            constraints.copy(
                                minWidth = 0,
                                maxWidth = maxWidth,
                                minHeight = 0,
                                maxHeight = maxHeight
                            )
                        )
                        
                        // Reporting the badge's own measured size lets TopEnd alignment in the Box
                        // position it from its real width.
                        layout(placeable.width, placeable.height) {
                            placeable.placeRelative(0, 0)
                        }
                    }
            )
        }
    }
}

/**
 * 버튼 배치에 따른 패딩 계산
 * 
 * 버튼 개수와 화면 방향에 따라 상단 패딩과 서브 패딩을 계산합니다.
 * 
 * @param authShortDataList 짧은 버튼 목록
 * @param authLongDataList 긴 버튼 목록
 * @param dimensions 앱 dimension 설정
 * @param isPortrait 세로 모드 여부
 * @return Pair<상단 패딩, 서브 패딩>
 */
fun <AuthData> calculatePadding(
    authShortDataList: List<AuthData>,
    authLongDataList: List<AuthData>,
    dimensions: com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions,
    isPortrait: Boolean
): Pair<androidx.compose.ui.unit.Dp, androidx.compose.ui.unit.Dp> {
    // Branches are checked in order and the first match wins. Only the list sizes are read. Every
    // size with 0, 1 or 2 long entries is matched by the first six branches, so the last two only
    // see 3 or more long entries.
    return when {
        authShortDataList.isNotEmpty() && authLongDataList.size == 2 -> Pair(
            dimensions.directional.loginTopEtc1Padding,
            dimensions.directional.loginSubEtc1Padding
        )

        authShortDataList.isNotEmpty() && authLongDataList.size == 1 -> Pair(
            dimensions.directional.loginTopEtc2Padding,
            dimensions.directional.loginSubEtc2Padding
        )

        authShortDataList.isEmpty() && authLongDataList.size == 2 -> Pair(
            dimensions.directional.loginTopEtc3Padding,
            dimensions.directional.loginSubEtc3Padding
        )

        authShortDataList.isEmpty() && authLongDataList.size == 1 -> Pair(
            dimensions.directional.loginTopEtc4Padding,
            dimensions.directional.loginSubEtc4Padding
        )

        authShortDataList.size <= 5 && authLongDataList.isEmpty() -> Pair(
            dimensions.directional.loginTopEtc5Padding,
            dimensions.directional.loginSubEtc5Padding
        )

        authShortDataList.size > 5 && authLongDataList.isEmpty() -> Pair(
            dimensions.directional.loginTopEtc6Padding,
            dimensions.directional.loginSubEtc6Padding
        )

        // This branch is reached only in landscape with 4 or more long entries.
        !isPortrait && authLongDataList.size >= 4 -> Pair(
            dimensions.common.login.landscapeTopPadding,
            dimensions.directional.loginTopPadding
        )

        else -> Pair(dimensions.directional.loginTopPadding, dimensions.directional.loginTopPadding)
    }
}
