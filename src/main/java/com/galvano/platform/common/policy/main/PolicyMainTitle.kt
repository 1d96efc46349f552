/*
 * Draws the title bar for the policy and country screens: a fixed-height coloured strip with a
 * centred title of up to two lines. Only the CountrySelect screen changes the layout, swapping in
 * a shorter title and adding a close icon that calls onCloseClick. Colours, typography and sizes
 * are read from the app's composition locals, so this bar matches the rest of the themed UI.
 */
package com.galvano.platform.common.policy.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign

import com.galvano.platform.R
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel

@Composable
fun PolicyMainTitle(
    policyType: PolicyAndCountryViewModel.PolicyScreen,
    onCloseClick: () -> Unit = {}
) {
    val c = LocalAppColors.current
    val t = LocalAppTypography.current
    val d = LocalAppDimensions.current

    // Title strings are looked up by key through the shared LanguageDataAdapter instance, and each
    // lookup passes built-in text alongside the key.
    val ldAdapter = LanguageDataAdapter.GetInstance()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(d.common.title.heightSize)
                .background(c.title.background),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart)
                    .padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Holds the default title for every screen except CountrySelect; it is a var
                // because that one case replaces it just below.
                var titleText =
                    ldAdapter.getString("country_region_and_policy", "국가·지역 설정 및 이용 약관")

                if (policyType == PolicyAndCountryViewModel.PolicyScreen.CountrySelect) {
                    titleText = ldAdapter.getString("country_settings", "국가·지역 설정")

                    // Reserves space on the left equal to the close button's size. With matching
                    // slots on both sides, the weighted, centre-aligned text stays visually
                    // centred. Without this spacer, the title would drift left by one button
                    // width.
                    Spacer(modifier = Modifier.size(d.common.title.btnsize))
                }

                // weight(1f) gives the text all the width left over after any fixed-size slots.
                // maxLines = 2 keeps long translations within the bar's height.
                Text(
                    modifier = Modifier
                        .align(alignment = Alignment.CenterVertically)
                        .weight(1f, fill = true),
                    text = titleText,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    style = t.title
                )

                // Uses the same condition as the spacer above, so the spacer and the close icon
                // are always added or left out together.
                if (policyType == PolicyAndCountryViewModel.PolicyScreen.CountrySelect) {
                    // The icon is tinted with the title text colour. A click runs onCloseClick,
                    // whose default does nothing.
                    Image(
                        modifier = Modifier
                            .size(d.common.title.btnsize)
                            .align(alignment = Alignment.CenterVertically)
                            .clickable { onCloseClick() },
                        painter = painterResource(R.drawable.title_close),
                        colorFilter = ColorFilter.tint(c.title.text),
                        contentDescription = null
                    )
                }
            }
        }
    }
}
