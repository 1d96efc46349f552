/*
 * Chooses one CommonDimensions set by device size and one DirectionalDimensions set by both size
 * and orientation, then bundles the two into an AppDimensions.
 */
@file:JvmName("AppDimensionsKt")

package com.galvano.platform.survey.ui.theme.dimensions

/**
 * 디바이스 타입과 방향에 따른 적절한 Dimensions 구성 반환
 */
fun getAppropriateDimensions(isTablet: Boolean, isPortrait: Boolean): AppDimensions {
    val commonDimensions = if (isTablet) TabletCommonDimensions
        else MobileCommonDimensions

    // The else branch only ever receives a phone in landscape, because the three cases above cover
    // every other pairing of the two flags.
    val directionalDimensions = when {
        isTablet && isPortrait -> TabletPortraitDirectionalDimensions
        isTablet && !isPortrait -> TabletLandscapeDirectionalDimensions
        !isTablet && isPortrait -> MobilePortraitDirectionalDimensions
        else -> MobileLandscapeDirectionalDimensions
    }

    return AppDimensions(
        common = commonDimensions,
        directional = directionalDimensions
    )
}
