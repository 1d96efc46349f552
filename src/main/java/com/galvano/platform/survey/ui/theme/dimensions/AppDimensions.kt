package com.galvano.platform.survey.ui.theme.dimensions

/**
 * 앱의 모든 Dimension 값들을 담는 컨테이너 클래스
 */
data class AppDimensions(
    val common: CommonDimensions,
    val directional: DirectionalDimensions
)
