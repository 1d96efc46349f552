/*
 * Draws a fixed-height title bar: a leading slot chosen by the title type, the title text in the
 * middle, a close button that is always present, and an optional line along the bottom edge.
 * Colors, typography and sizes come from composition locals, so they follow the nearest theme
 * provider above this call. The row and the line are stacked in one Box, which lets the line sit
 * on the bar's bottom edge. All three click callbacks default to no-ops, so the icons still
 * respond to taps but do nothing unless the caller passes handlers.
 */
package com.galvano.platform.account.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.weltatec.basics.ui.theme.AppColors
import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.AppTypography
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions

@Composable
fun MainTitle(
    title: String,
    titleType: TitleType,
    background: Color,
    titleAlignment: Alignment.Vertical = Alignment.CenterVertically,
    isShowLine: Boolean = true,
    onBackClick: () -> Unit = {},
    onMenuClick: () -> Unit = {},
    onCloseClick: () -> Unit = {}
) {
    val colors: AppColors = LocalAppColors.current
    val typography: AppTypography = LocalAppTypography.current
    // Button size and bar height both come from here, so changing them resizes every title bar
    // that uses these dimensions.
    val dimensions: AppDimensions = LocalAppDimensions.current

    // The Box fixes the bar's height; its children overlap rather than stack vertically.
    Box(
        modifier = Modifier
            .height(dimensions.common.title.heightSize)
            .background(background)
    ) {
        // The row aligns children to the top by default, but each icon overrides this with
        // CenterVertically and the text uses titleAlignment.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart)
                .background(background)
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // For None, the spacer has the same size as a button, so the left and right slots stay
            // equal in width and the centered text stays centered across the whole bar.
            when (titleType) {
                TitleType.None -> {
                    Spacer(modifier = Modifier.size(dimensions.common.title.btnsize))
                }
                TitleType.Back -> {
                    Image(
                        painter = painterResource(id = R.drawable.title_back),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(colors.title.text),
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                            .align(alignment = Alignment.CenterVertically)
                            .clickable(
                                enabled = true,
                                onClick = onBackClick
                            )
                    )
                }
                // Differs from Back only in its drawable and callback.
                TitleType.Menu -> {
                    Image(
                        painter = painterResource(id = R.drawable.title_menu),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(colors.title.text),
                        modifier = Modifier
                            .size(dimensions.common.title.btnsize)
                            .align(alignment = Alignment.CenterVertically)
                            .clickable(
                                enabled = true,
                                onClick = onMenuClick
                            )
                    )
                }
            }

            // Weight 1f gives the text all the width left after the two fixed-size slots; text
            // longer than two lines is cut off.
            Text(
                modifier = Modifier
                    .align(titleAlignment)
                    .weight(1f),
                text = title,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = typography.title
            )

            // The close button is drawn for every title type, so its callback is always reachable.
            Image(
                painter = painterResource(id = R.drawable.title_close),
                contentDescription = null,
                colorFilter = ColorFilter.tint(colors.title.text),
                modifier = Modifier
                    .size(dimensions.common.title.btnsize)
                    .align(alignment = Alignment.CenterVertically)
                    .clickable(
                        enabled = true,
                        onClick = onCloseClick
                    )
            )
        }
        // The 2.dp line is aligned to the Box's bottom, so it overlaps the row's lowest pixels
        // instead of adding height.
        if (isShowLine) {
            Divider(
                thickness = 2.dp,
                color = colors.title.line,
                modifier = Modifier.align(Alignment.BottomStart)
            )
        }

    }
}
