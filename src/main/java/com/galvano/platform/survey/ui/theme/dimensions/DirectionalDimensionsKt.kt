/*
 * Holds the four fixed orientation sets that getAppropriateDimensions picks from; the tablet sets
 * use 24.dp padding, against 16.dp on phones.
 */
@file:JvmName("DirectionalDimensionsKt")

package com.galvano.platform.survey.ui.theme.dimensions

import androidx.compose.ui.unit.dp

val MobilePortraitDirectionalDimensions = DirectionalDimensions(
    defaultPadding = 16.dp,
    dialogWidth = 340.dp,
    bottomSheetHeight = 400.dp
)

val TabletPortraitDirectionalDimensions = DirectionalDimensions(
    defaultPadding = 24.dp,
    dialogWidth = 420.dp,
    bottomSheetHeight = 500.dp
)

/**
 * Compared with phone portrait, landscape widens dialogWidth from 340 to 632 and lowers
 * bottomSheetHeight from 400 to 340.
 */
val MobileLandscapeDirectionalDimensions = DirectionalDimensions(
    defaultPadding = 16.dp,
    dialogWidth = 632.dp,
    bottomSheetHeight = 340.dp
)

val TabletLandscapeDirectionalDimensions = DirectionalDimensions(
    defaultPadding = 24.dp,
    dialogWidth = 784.dp,
    bottomSheetHeight = 420.dp
)
