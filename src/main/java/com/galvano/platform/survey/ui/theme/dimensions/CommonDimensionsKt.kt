@file:JvmName("CommonDimensionsKt")

package com.galvano.platform.survey.ui.theme.dimensions

import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Mobile 기본 Dimensions
 */
val MobileCommonDimensions = CommonDimensions(
    8.dp,
    16.dp,
    24.dp,
    6.dp,
    4.dp,
    8.dp,
    12.dp,
    16.dp,
    24.dp,
    32.dp,
    8.dp,
    16.dp,
    48.dp,
    60.dp,
    56.dp,
    50.dp,
    8.dp,
    48.dp,
    40.dp,
    24.dp,
    20.dp,
    24.dp,
    18.dp,
    15.dp,
    24.dp,

    // Typography
    22.sp,
    20.sp,
    18.sp,
    16.sp,
    14.sp,
    13.sp,
    12.sp,
    22.sp,
    20.sp,
    18.sp
)

/**
 * Tablet 기본 Dimensions - Mobile보다 크게
 */
val TabletCommonDimensions = CommonDimensions(
    12.dp,
    20.dp,
    32.dp,
    6.dp,
    4.dp,
    8.dp,
    12.dp,
    16.dp,
    24.dp,
    32.dp,
    12.dp,
    16.dp,
    56.dp,
    72.dp,
    56.dp,
    60.dp,
    12.dp,
    52.dp,
    48.dp,
    32.dp,
    24.dp,
    24.dp,
    18.dp,
    15.dp,
    30.dp,

    // Typography
    26.sp,
    24.sp,
    22.sp,
    20.sp,
    18.sp,
    16.sp,
    14.sp,
    26.sp,
    24.sp,
    20.sp
)
