package com.galvano.platform.survey.ui.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/**
 * 공통 디자인 요소 크기 데이터 클래스
 */
data class CommonDimensions(
    // Spacer 크기
    val spacerSmall: Dp,
    val spacerMedium: Dp,
    val spacerLarge: Dp,
    
    // 고정 Spacer 크기
    val spacerFixedTiny: Dp,
    val spacerFixedExtraSmall: Dp,
    val spacerFixedSmall: Dp,
    val spacerFixedMediumSmall: Dp,
    val spacerFixedMedium: Dp,
    val spacerFixedLarge: Dp,
    val spacerFixedExtraLarge: Dp,
    
    // 모서리 둥글기
    val cornerRadius: Dp,
    val cornerRadiusFixed: Dp, // 고정 둥글기
    
    // 버튼 및 UI 요소 크기
    val buttonHeight: Dp,    // 버튼 높이
    val largeButtonHeight: Dp, // 대형 버튼 높이
    val policyButtonHeight: Dp,// 약관 버튼 높이
    val topBarHeight: Dp,    // 상단 바 높이
    val progressBarHeight: Dp, // 진행 바 높이
    
    // 아이콘 크기
    val iconSizeLarge: Dp,   // 큰 아이콘 크기
    val iconSizeMedium: Dp,  // 중간 아이콘 크기
    val iconSizeSmall: Dp,   // 작은 아이콘 크기
    val iconSizeExtraSmall: Dp, // 아주 작은 아이콘 크기
    val iconSizeFixedSmall: Dp,  // 고정 작은 아이콘 크기
    val iconSizeFixedCheckbox: Dp, // 체크박스용 고정 아이콘 크기
    val iconSizeFixedArrow: Dp,  // 화살표 아이콘 크기
    val iconSizeClose: Dp,       // 닫기 아이콘 크기

    // 텍스트 크기
    val textTitleLarge: TextUnit, // 큰 제목 텍스트
    val textTitle: TextUnit,      // 제목 텍스트
    val textSubtitle: TextUnit,   // 부제목 텍스트
    val textBodyLarge: TextUnit,  // 큰 본문 텍스트
    val textBody: TextUnit,       // 일반 본문 텍스트
    val textBodySmall: TextUnit,  // 작은 본문 텍스트
    val textCaption: TextUnit,    // 캡션 텍스트
    
    // 라인 높이
    val lineHeightLarge: TextUnit,
    val lineHeightMedium: TextUnit,
    val lineHeightSmall: TextUnit
)
