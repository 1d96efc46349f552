/*
 * Renders an account-info block in Jetpack Compose: a header row with the user-key label and an
 * optional withdraw action, then a rounded strip showing the user key beside a copy button. Labels
 * come from the shared language adapter, and sizes, colours and text styles come from the theme's
 * composition locals. The composable holds no state; taps only reach the caller through the
 * withdraw and copy callbacks.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * Both callbacks default to empty lambdas, so callers showing neither action can omit them;
 * onClickWithDraw is reachable only when isShowWithdrawBtn is true.
 */
@Composable
fun RenderAccountInfo(
    userKey: String,
    isShowWithdrawBtn: Boolean = false,
    onClickWithDraw: () -> Unit = {},
    onClickCopy: () -> Unit = {}) {
    // Each label below is looked up by key with a literal default text passed alongside, and this
    // one adapter instance serves all three lookups.
    val languageAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()
    val accountTypography = LocalAppTypography.current
    val accountDimensions = LocalAppDimensions.current.common.account
    val accountColors = LocalAppColors.current.account
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.Companion.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = languageAdapter.getString("ui_profile_userkey_label_title","회원번호"),
                style = accountTypography.accountContent
            )
            // The weighted spacer takes all leftover width, pushing the withdraw action to the end
            // of the row.
            Spacer(Modifier.weight(1f))
            if(isShowWithdrawBtn) {
                // The clickable modifier sits on this inner row, so the icon, the gap and the text
                // form one tap target.
                Row(
                    modifier = Modifier.clickable(onClick = onClickWithDraw),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The icon is tinted with withDrawIcon, the same colour as the text beside it,
                    // so both change together with the theme.
                    Image(
                        painter = painterResource(id = R.drawable.account_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .size(accountDimensions.withdrawIconSize)
                            .align(Alignment.CenterVertically),
                        colorFilter = ColorFilter.Companion.tint(accountColors.withDrawIcon)
                    )
                    Spacer(Modifier.width(accountDimensions.iconPadding))
                    Text(
                        text = languageAdapter.getString("ui_withdraw_withdraw_top_title", "회원 탈퇴"),
                        color = accountColors.withDrawIcon,
                        style = accountTypography.accountContent
                    )
                }
            }
        }

        Spacer(Modifier.height(accountDimensions.subContentPadding))
        // clip comes before background so the fill is drawn inside the rounded 4dp corners; in the
        // other order the background would paint square corners.
        Row(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .height(accountDimensions.userKeyContentSize)
                .clip(RoundedCornerShape(4.dp))
                .background(accountColors.subContentBackground),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Start padding is reused for the end and top padding for the bottom, giving symmetric
            // insets; for example, a 48dp strip with 8dp top padding leaves 32dp of height for the
            // content.
            Row(
                modifier = Modifier.Companion
                    .fillMaxSize()
                    .padding(
                        start = accountDimensions.userKeyContentStartPadding,
                        top = accountDimensions.userKeyContentTopPadding,
                        end = accountDimensions.userKeyContentStartPadding,
                        bottom = accountDimensions.userKeyContentTopPadding
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The button is unweighted, so it is measured first, and the remaining width is
                // split evenly between this text and the spacer after it.
                Text(
                    text = userKey,
                    modifier = Modifier.Companion.align(Alignment.CenterVertically).weight(1f),
                    style = accountTypography.accountUserKey
                )
                Spacer(Modifier.weight(1f))
                // fillMaxHeight makes the button as tall as the padded strip, and widthIn keeps it
                // at least copyBtnSize wide while letting longer text widen it.
                CustomButton(
                    modifier = Modifier.Companion
                        .fillMaxHeight()
                        .widthIn(min = accountDimensions.copyBtnSize),
                    text = languageAdapter.getString("auth_copy", "복사"),
                    background = accountColors.copyBtnBackground,
                    style = accountTypography.accountContent,
                    onClick = onClickCopy
                )
            }
        }
    }
}
