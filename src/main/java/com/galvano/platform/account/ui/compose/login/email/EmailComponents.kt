/*
 * Lays out a full-width button, a fixed gap and an optional centered clickable text below it, all
 * styled from the app's composition-local colors, dimensions and typography.
 */
package com.galvano.platform.account.ui.compose.login.email

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography

@Composable
fun EmailBottomContent(
    btnText: String,
    btnOnClick: () -> Unit,
    bootomLinkText: String? = null,
    bootomOnClick: () -> Unit = {}
){
    // These theme values come from composition locals, so they follow whichever providers enclose
    // this call.
    val colorScheme = LocalAppColors.current
    val dimensions = LocalAppDimensions.current
    val appTypography = LocalAppTypography.current

    // The column aligns children to the start, so the link centers itself through its own align
    // modifier.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val findTextStyle = appTypography.emailBtn
        // The button fills the parent's width, while its height is a fixed value from the theme
        // dimensions.
        CustomButton(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensions.common.email.btnHeight),
            text = btnText,
            background = colorScheme.email.bootomBtnBackground,
            style = findTextStyle,
            onClick = btnOnClick
        )

        // This gap is added even when there is no link.
        Spacer(modifier = Modifier
            .height(dimensions.common.email.bottomContentPadding))

        // The bottom link is shown only when a text is given
        bootomLinkText?.let {
            // A click on the link runs bootomOnClick, which defaults to an empty lambda, so a link
            // given without a handler is clickable but does nothing.
            Text(
                text = it,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(
                        onClick = { bootomOnClick() }
                    )
                ,
                style = appTypography.emailBottomContents
            )
        }
    }
}
