/*
 * Builds the dimension set for the current device from three flags. A size choice and an
 * orientation choice are made separately and combined into one AppDimensions. The two choices use
 * different flags, so any mix can occur. The file-level JvmName fixes the generated class name
 * that Java callers see.
 */
@file:JvmName("AppDimenstionsKt")

package com.galvano.platform.account.ui.compose.theme.dimensions

import com.galvano.platform.common.log.JoypleLogger

// dimension을 가져오기 위한 유틸 함수
fun getAppropriateDimensions(
    isTablet: Boolean,
    isPortrait: Boolean,
    isExtraNarrowScreen: Boolean
): AppDimensions {
    // Tablet is checked first, so it wins. With isTablet and isExtraNarrowScreen both true, tablet
    // sizes are returned and the narrow flag has no effect.
    val commonDimensions = when {
        isTablet -> {
            JoypleLogger.d("TabletCommonDimensions selected")
            TabletCommonDimensions
        }
        isExtraNarrowScreen -> {
            JoypleLogger.d("MobileExtraNarrowDimensions selected")
            MobileExtraNarrowDimensions
        }
        else -> {
            JoypleLogger.d("MobileCommonDimensions selected")
            MobileCommonDimensions
        }
    }

    // Only isTablet and isPortrait matter here. For example, a narrow phone in landscape still
    // gets MobileLandscapeDirectionalDimensions.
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
