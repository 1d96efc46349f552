/*
 * Renders a fixed-width, full-height side menu with two stacked entries, each an icon above a
 * centered caption. When enableClick is true, tapping an icon calls
 * AccountViewModel.showPolicyDetail with the current activity and a flag: false for the first
 * entry (menuTerms icon) and true for the second (menuPrivacy icon). Sizes, colors, images and
 * text styles come from the app theme's composition locals. Caption text comes from
 * LanguageDataAdapter by key.
 */
package com.galvano.platform.account.ui.compose.accountsetting.subscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.accountsetting.AccountViewModel
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

/**
 * My menu screen main content
 */
@Composable
fun AccountMenuScreen(
    modifier: Modifier = Modifier,
    model: AccountViewModel = viewModel(),
    enableClick: Boolean = false,
) {
    // Looked up once per composition and captured by both click lambdas below, which pass it to
    // showPolicyDetail.
    val context = getActivitySafely()
    // Each getString call below pairs a lookup key with a literal string as its second argument.
    val languageDataAdapter = LanguageDataAdapter.GetInstance()

    // Reading these composition locals ties every size, color, image and style here to whatever
    // theme providers wrap this composable.
    val colors = LocalAppColors.current
    val drawables = LocalAppDrawable.current
    val typography = LocalAppTypography.current
    val dimens = LocalAppDimensions.current

    // Background comes before padding in the modifier chain, so the menu color also fills the
    // padded area.
    Column(
        modifier = modifier
            .width(dimens.common.menu.contentSize)
            .background(colors.menu.background)
            .fillMaxHeight()
            .padding(
                horizontal = dimens.common.menu.startPadding,
                vertical = dimens.common.menu.topPadding
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The caption is centered under the icon through its own align modifier, even though the
        // column's default alignment is Start.
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Icon
            Image(
                painter = painterResource(id = drawables.menuTerms),
                contentDescription = null,
                modifier = Modifier
                    .size(dimens.common.menu.iconSize)
                    .align(Alignment.CenterHorizontally)
                    .clickable(enableClick) {
                        // clickable(enableClick) leaves the icon inert while enableClick is false,
                        // which is the default, so callers must opt in to taps. The false flag
                        // picks the first policy detail.
                        model.showPolicyDetail(context, false)
                    }
            )
            // This gap separates the icon from its caption; entries are separated by the larger
            // menu spacing instead.
            Spacer(modifier = Modifier.height(dimens.common.menu.textPadding))
            Text(
                text = languageDataAdapter.getString("country_region_policy_service", "\uc774\uc6a9\uc57d\uad00"),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = typography.menuContent
            )
        }

        // This gap between the two entries uses the menu spacing dimension.
        Spacer(modifier = Modifier.height(dimens.common.menu.spacing))

        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Icon
            Image(
                painter = painterResource(id = drawables.menuPrivacy),
                contentDescription = null,
                modifier = Modifier
                    .size(dimens.common.menu.iconSize)
                    .align(Alignment.CenterHorizontally)
                    .clickable(enableClick) {
                        // The second entry passes true, which is the only difference from the
                        // first entry's call.
                        model.showPolicyDetail(context, true)
                    }
            )
            Spacer(modifier = Modifier.height(dimens.common.menu.textPadding))
            // Same layout and style as the first caption, with only the key and the second
            // argument changed.
            Text(
                text = languageDataAdapter.getString(
                    "auth_privacy_policy_guide",
                    "\uac1c\uc778\uc815\ubcf4 \ucc98\ub9ac\ubc29\uce68"
                ),
                modifier = Modifier.align(Alignment.CenterHorizontally),
                textAlign = TextAlign.Center,
                style = typography.menuContent
            )
        }
    }
}
