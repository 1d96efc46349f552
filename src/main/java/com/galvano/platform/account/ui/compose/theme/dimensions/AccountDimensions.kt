package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize

/**
 * Sizes and spacings for the account screens. No field has a default, so each instance must supply
 * every value. Being a data class, a variant can be made with copy(), changing only some fields,
 * and equal values compare equal. linkBtnSize and disconnectBtnSize are DpSize, carrying width and
 * height together; every other field is a single Dp.
 */
data class AccountDimensions(
    // 전체 화면에 대한 여백 설정
    val contentPadding: Dp, // Main 영역 좌우 여백
    val mainTopPadding: Dp, // Main 상단 여백

    // Account 화면 현재 로그인된 계정 영역에 대한 값 설정
    val currentLoginIconSize: Dp, // 현재 로그인된 계정 헤더 왼쪽 아이콘 사이즈
    val currentLoginRowSpacing: Dp, // 현재 로그인된 계정 헤더 로우 간격
    val withdrawIconSize: Dp,
    val helpIconSize: Dp, // 현재 로그인된 계정 헤더 오른쪽 도움말 아이콘 사이즈
    val iconPadding: Dp, // Icon 주변 패딩 설정

    val subContentPadding: Dp, // 본문 영역 전체 좌우 Padding 설정
    val subContentSpacing: Dp, // 본문 영역 각 항목 간 간격 설정

    // UserInfo 영역에 대한 값 설정
    val userKeyContentSize: Dp, // userKey 영역 사이즈 설정
    val userKeyContentTopPadding: Dp, // userKey 영역 상단 Padding 설정
    val userKeyContentStartPadding: Dp, // userKey 영역 시작 지점 Padding 설정
    val copyBtnSize: Dp, // 복사 버튼 사이즈 설정

    // 계정 연동하기 영역에 대한 값 설정
    val linkContentPadding: Dp, // 계정 연동하기 영역의 Padding 설정
    val linkIconContentHeight: Dp, // 아이콘 영역 높이 값 설정
    val linkIconSmaillSize: Dp, // 아이콘 작은 사이즈 설정
    val linkIconSmailColumnSpace: Dp, // 아이콘 작은 사이즈 간의 간격
    val linkIconLargeSize: Dp, // 아이콘 큰 사이즈 설정
    val linkIconLargeColumnSpace: Dp, // 아이콘 큰 사이즈 간의 간격
    val linkIconRow1Space: Dp, // 아이콘 첫 번째 줄 Row 간격
    val linkIconRow2Space: Dp, // 아이콘 두 번째 줄 Row 간격

    // 이메일 바인딩 하기 영역에 대한 값 설정
    val linkEmailLayoutWidth: Dp, // 이메일 바인딩하기 영역의 width 사이즈 지정
    val linkEmailIconSize: Dp, // 이메일 바인딩하기 아이콘 사이즈 지정
    val linkEmailIconSpace: Dp, // 이메일 아이콘과 텍스트와의 간격 설정
    val linkEmailChangeLayoutWidth: Dp, // 이메일 변경하기 버튼 레이아웃 Width size 설정

    // 계정탈퇴하기 영역에 대한 값 설정
    val deleteContentPadding: Dp, // 탈퇴 계정 콘텐츠 여백 설정
    val bulletedSpacing: Dp, // 불릿 텍스트 간 간격 설정

    // 전체 화면 하단 버튼 레이아웃 높이 설정
    val bottomBtnHeight: Dp,

    // 이메일 변경 레이아웃 설정
    val emailJoinTopPadding: Dp, // 이메일 설정 box 상단 Padding 설정
    val emailJoinSubPadding: Dp, // 이메일 설정 내 요소들의 Padding 설정

    // 계정 연결 변경 레이아웃 설정
    val linkSubContentPadding: Dp, // 현재 계정 연결 정보 내 말풍선 여백

    // 계정 연결 변경 버튼 설정
    val linkBtnSize: DpSize, // 계정 연결 버튼 size 설정
    val linkBtnSpacing: Dp, // 계정 연결 버튼 내 위아래 간격 설정

    val disconnectBtnSize: DpSize // 계정 연결 해제 버튼 size 설정
)
