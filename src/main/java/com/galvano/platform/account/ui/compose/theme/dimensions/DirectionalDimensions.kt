package com.galvano.platform.account.ui.compose.theme.dimensions

import androidx.compose.ui.unit.Dp

/**
 * Every size is a required Dp with no default, so each instance must supply all of them; copy()
 * can change single fields, and equality compares every field.
 */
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
