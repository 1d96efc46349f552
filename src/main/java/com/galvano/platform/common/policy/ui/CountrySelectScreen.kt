/*
 * Lets the user confirm a country or region before continuing, and flags an error if they press OK
 * without one. On each composition, if the view model's country is still empty, the screen tries a
 * country code from the mobile network (MCC) and then the device language, and keeps it only if
 * the view model says it is included. The country field in the view model drives the button's
 * label, color and icon. Tapping that button asks the view model for the country list screen. OK
 * either passes the chosen country to `registerTags` or sets the local error flag that outlines
 * the button in the alert color.
 */
package com.galvano.platform.common.policy.ui

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.weltatec.basics.ui.theme.AppColors
import com.galvano.platform.account.ui.compose.theme.AppTypography
import com.galvano.platform.account.ui.compose.theme.Drawable
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.DeviceUtilsManager

@Composable
fun CountrySelectScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
) {
    // The activity is read once per composition and later passed to the device-language lookup and
    // to `registerTags` in the OK handler.
    val activity    = getActivitySafely()

    // Both data adapters look up display strings by key and return the given fallback when a key
    // is missing.
    val langData    = LanguageDataAdapter.GetInstance()
    val countryData = CountryDataAdapter.GetInstance()

    val dimensions: AppDimensions = LocalAppDimensions.current
    val typography: AppTypography = LocalAppTypography.current
    val colors: AppColors         = LocalAppColors.current
    val drawable: Drawable        = LocalAppDrawable.current

    // The error flag is local UI state, kept across recompositions by `remember`. It turns the
    // country button's border and title to the alert color.
    var countryError by remember { mutableStateOf(false) }

    // Preselect a country from the MCC, falling back to the device language
    if (viewModel.country.value.isEmpty()) {
        // This runs in the composable body rather than in an effect, so it repeats on every
        // recomposition for as long as the country stays empty.
        val countryCodeByMcc = JoypleGameInfoManager.GetInstance().countryCodeByMcc
        // An empty MCC code means the network gave no country, so the device language is used
        // instead. For example, an MCC code of "us" is used as is and the language is never read.
        val country = if (countryCodeByMcc.isEmpty()) {
            DeviceUtilsManager.getDeviceLanguage(activity)
        } else {
            countryCodeByMcc
        }
        // A candidate the view model does not include is dropped, which leaves the country empty
        // and the button showing the prompt title.
        if (viewModel.isCountryIncluded(country)) {
            viewModel.country.value = country
        }
    }
    Column(
        modifier = modifier
            .background(colors.policyAndCountryBackground)
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .width(dimensions.common.email.contentWidthSize)
                .wrapContentSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This spacer and the one below the country button have the same weight, so they split
            // the column's leftover height equally.
            Spacer(modifier = Modifier.weight(1f, true))

            Text(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                text = langData.getString("country_region_description",  "국가·지역을 선택해 주세요."),
                style = typography.immediateContents
            )
            Spacer(modifier = Modifier.height(dimensions.common.policyPaddingStartEnd))

            // The border is added through `then` only while the error flag is set. Otherwise an
            // empty `Modifier` leaves the button unchanged. The border uses the button's own
            // corner radius so it follows the button's outline.
            val btnModifier = Modifier
                .fillMaxWidth()
                .height(dimensions.common.countryBtnHeight)
                .padding(
                    start = dimensions.common.policyPaddingStartEnd,
                    end = dimensions.common.policyPaddingStartEnd
                )
                .then(if (countryError) Modifier.border(
                    1.dp,
                    colors.component.editAlert,
                    RoundedCornerShape(dimensions.common.policyDefaultRadius))
                else Modifier)

            // Tapping the button does not pick a country here. It asks the view model to switch to
            // the `Country` screen.
            Button(
                onClick = { viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country) },
                modifier = btnModifier,
                shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                colors = ButtonDefaults.buttonColors(containerColor = colors.policyContents),
                contentPadding = PaddingValues(10.dp)
            ) {
                Row(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A selected code is upper-cased before the lookup, so "jp" is looked up under
                    // the key "JP". A code missing from the table shows "KR".
                    val titleTxt = if (viewModel.country.value.isNotEmpty()) {
                        countryData.getString(viewModel.country.value.uppercase(), "KR")
                    } else {
                        langData.getString("country_region_title", "국가·지역 선택")
                    }

                    // The error color is checked first, so it overrides the selected-country color
                    // even after a country is chosen.
                    val titleColor = if (countryError) {
                        colors.component.editAlert
                    } else if (viewModel.country.value.isNotEmpty()) {
                        colors.policySelectCountryTitle
                    } else {
                        colors.policyTitle
                    }

                    // A check icon marks a chosen country, and the arrow icon invites the user to
                    // open the list.
                    val iconId = if (viewModel.country.value.isNotEmpty()) {
                        drawable.policy_country_check
                    } else {
                        drawable.policy_arrow_down
                    }

                    Text(
                        text = titleTxt,
                        color = titleColor,
                        style = typography.countryContents
                    )

                    // The weighted spacer pushes the icon to the row's right edge and leaves the
                    // title on the left.
                    Spacer(modifier = Modifier.weight(1f, true))

                    // The icon has no content description, so screen readers skip it.
                    Image(
                        painter = painterResource(id = iconId),
                        contentDescription = null,
                        modifier = Modifier.height(25.dp).padding(5.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.weight(1f, true))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensions.common.policyPaddingStartEnd,
                        end = dimensions.common.policyPaddingStartEnd
                    )
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The OK button checks `isCountrySelected` rather than the raw field, so what
                // counts as selected is decided by the view model.
                Button(
                    onClick = {
                        if (viewModel.isCountrySelected()) {
                            // The view model receives the activity and the current country code.
                            viewModel.registerTags(activity, viewModel.country.value)
                        } else {
                            // Setting this flag recomposes the screen, which outlines the country
                            // button and recolors its title in the alert color.
                            countryError = true
                        }
                    },
                    modifier = Modifier
                        .wrapContentHeight()
                        .weight(3f, true),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1569E6))
                ) {
                    // The label comes from the `pay_limit_ok` key, with "OK" as the fallback.
                    Text(
                        text = langData.getString("pay_limit_ok", "OK"),
                        color = Color.White,
                        style = typography.policyBtn,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // A fixed 5dp gap keeps the OK row from touching the bottom of the inner column.
            Spacer(modifier = Modifier.height(5.dp))
        }
    }
}
