@file:JvmName("AppDimenstionsKt")

package com.galvano.platform.account.ui.compose.theme.dimensions

import com.galvano.platform.common.log.JoypleLogger

// dimension을 가져오기 위한 유틸 함수
fun getAppropriateDimensions(
    isTablet: Boolean,
    isPortrait: Boolean,
    isExtraNarrowScreen: Boolean
): AppDimensions {
    // Tablet is checked first, so isExtraNarrowScreen only matters on phones; orientation plays no
    // part here.
    val commonDimensions = when {
        isTablet -> {
            JoypleLogger.d("TabletCommonDimensions selected")
            tabletCommonDimensions
        }
        isExtraNarrowScreen -> {
            JoypleLogger.d("MobileExtraNarrowDimensions selected")
            mobileExtraNarrowDimensions
        }
        else -> {
            JoypleLogger.d("MobileCommonDimensions selected")
            mobileCommonDimensions
        }
    }

    // Chosen by device type and orientation only; extra-narrow phones share the regular mobile
    // sets. The else case is phone landscape.
    val directionalDimensions = when {
        isTablet && isPortrait -> tabletPortraitDirectionalDimensions
        isTablet && !isPortrait -> tabletLandscapeDirectionalDimensions
        !isTablet && isPortrait -> mobilePortraitDirectionalDimensions
        else -> mobileLandscapeDirectionalDimensions
    }

    return AppDimensions(
        common = commonDimensions,
        directional = directionalDimensions
    )
}
