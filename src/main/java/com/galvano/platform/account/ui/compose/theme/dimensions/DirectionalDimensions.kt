/*
 * Holds layout sizes in dp, most named for a login layout, as four fixed instances of one data
 * class: phone and tablet, each in portrait and landscape. Every instance passes its values by
 * position, so the nth argument fills the nth declared property, and any added or reordered
 * property must be mirrored in all four lists.
 */
package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class DirectionalDimensions(
	val mainWidthSize: Dp,
	val mainMinHeight: Dp,
	
	val loginPadding: Dp,
	val loginPaddingStartEnd : Dp,
	val loginTopPadding: Dp,
	
	val loginTopEtc1Padding: Dp,
	val loginTopEtc2Padding: Dp,
	val loginTopEtc3Padding: Dp,
	val loginTopEtc4Padding: Dp,
	val loginTopEtc5Padding: Dp,
	val loginTopEtc6Padding: Dp,
	
	val loginSubEtc1Padding: Dp,
	val loginSubEtc2Padding: Dp,
	val loginSubEtc3Padding: Dp,
	val loginSubEtc4Padding: Dp,
	val loginSubEtc5Padding: Dp,
	val loginSubEtc6Padding: Dp,
	
	val loginLongBtnWidth : Dp,
	val loginLognBtnHeight : Dp,
	val loginLongBtnPadding : Dp,
	
	val loginLongShortBtnPadding : Dp,
	val loginShortBtnSize : Dp,
	val loginShortBtn1Padding : Dp,
	val loginShortBtn2Padding : Dp,
	val loginShortBtn3Padding : Dp,
)

/**
 * The long button width is the main width less both side paddings: 340 - 2 × 27.5 = 285.
 */
val MobilePortraitDirectionalDimensions = DirectionalDimensions(
    340.dp,
    340.dp,
    24.dp,
    27.5.dp,
    24.dp,
    32.dp,
    48.dp,
    48.dp,
    60.dp,
    60.dp,
    48.dp,
    24.dp,
    24.dp,
    24.dp,
    24.dp,
    24.dp,
    24.dp,
    285.dp,
    45.dp,
    9.dp,
    13.dp,
    45.dp,
    13.dp,
    13.dp,
    12.dp,
)

/**
 * Same relation as the phone portrait set: 420 - 2 × 34 = 352.
 */
val TabletPortraitDirectionalDimensions = DirectionalDimensions(
    420.dp,
    420.dp,
    34.dp,
    34.dp,
    34.dp,
    44.dp,
    84.dp,
    68.dp,
    84.dp,
    84.dp,
    68.dp,
    34.dp,
    34.dp,
    34.dp,
    34.dp,
    34.dp,
    34.dp,
    352.dp,
    56.dp,
    10.dp,
    18.dp,
    56.dp,
    12.dp,
    13.dp,
    12.dp,
)

/**
 * Landscape widens the main width but keeps the portrait minimum height (632 by 340). The long
 * button width no longer follows the width-minus-padding relation.
 */
val MobileLandscapeDirectionalDimensions = DirectionalDimensions(
    632.dp,
    340.dp,
    24.dp,
    41.5.dp,
    24.dp,
    24.dp,
    32.dp,
    32.dp,
    80.dp,
    48.dp,
    32.dp,
    24.dp,
    32.dp,
    32.dp,
    24.dp,
    48.dp,
    32.dp,
    308.dp,
    54.dp,
    9.dp,
    10.dp,
    54.dp,
    9.dp,
    24.dp,
    24.dp,
)

/**
 * Keeps the tablet portrait minimum height of 420 beside a 784 width.
 */
val TabletLandscapeDirectionalDimensions = DirectionalDimensions(
    784.dp,
    420.dp,
    28.dp,
    51.dp,
    34.dp,
    34.dp,
    44.dp,
    44.dp,
    80.dp,
    68.dp,
    44.dp,
    34.dp,
    44.dp,
    44.dp,
    34.dp,
    68.dp,
    44.dp,
    380.dp,
    68.dp,
    8.dp,
    10.dp,
    68.dp,
    10.dp,
    34.dp,
    34.dp,
)
