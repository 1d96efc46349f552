/*
 * Renders a consent screen where the user picks a country or region and accepts the service terms
 * and privacy policy by pressing Play. The selected country and the policy links are read from the
 * view model, and the country code is pre-filled during composition whenever it is still empty.
 * Tapping the country button asks the view model to switch to its country screen.
 * LocalizedClickableText finds the two link phrases inside a localized sentence and reports which
 * one was tapped, which opens a web view for that policy's link. Play refuses to proceed until a
 * country is selected; otherwise it records consent and then finishes the policy UI.
 */
package com.galvano.platform.common.policy.ui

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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.weltatec.basics.ui.theme.AppColors
import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.compose.theme.AppTypography
import com.galvano.platform.account.ui.compose.theme.Drawable
import com.galvano.platform.account.ui.compose.theme.dimensions.AppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.model.PolicyType
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils
import java.util.Locale

/**
 * 약관 및 국가선택 화면
 */
@Composable
internal fun ImmediatePolicyAndCountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
) {
    // May be null when no activity can be resolved; it is passed on to the finish call and the web
    // view call below.
    val activity = getActivitySafely()

    // Both data adapters are fetched through GetInstance on every recomposition, and all
    // user-visible strings on this screen are looked up through them by key.
    val mLanguageDataAdapter: LanguageDataAdapter = LanguageDataAdapter.GetInstance()

    val mCountryDataAdapter: CountryDataAdapter = CountryDataAdapter.GetInstance()


    // Sizes, fonts, colors and drawables come from composition locals, so this screen follows
    // whatever theme values the surrounding tree provides.
    val dimension: AppDimensions = LocalAppDimensions.current
    val typography: AppTypography = LocalAppTypography.current
    val appColor: AppColors = LocalAppColors.current
    val drawable: Drawable = LocalAppDrawable.current

    // Drives the red border on the country button and the red country label; only the Play
    // button's click handler sets it.
    var countryError by remember { mutableStateOf(false) }
    // Runs on every recomposition while the code is empty, not just once. The code from the mobile
    // network is preferred, with the device language value as the fallback. If the view model
    // rejects the code, nothing is written and the user must pick a country by hand.
    viewModel.country.let { country ->
        if (country.value.isEmpty()) {
            // 국가코드가 입력되지 않았을 때 자동으로 할당
            val countryCodeByMcc = JoypleGameInfoManager.GetInstance().getCountryCodeByMcc();
            val countryCode  =  countryCodeByMcc.ifEmpty {
                DeviceUtilsManager.getDeviceLanguage(activity)
            }
            if (viewModel.isCountryIncluded(countryCode)) {//국가배제
                country.value = countryCode
            }
        }
    }

    Column(
        modifier = modifier
            .background(color = appColor.policyAndCountryBackground)
            .wrapContentHeight(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .width(dimension.common.email.contentWidthSize)
                .wrapContentSize(),
            horizontalAlignment = Alignment.Start
        ) {
            // Paired with the weighted spacer further down, so leftover height is split evenly
            // above and below the country block.
            Spacer(Modifier.weight(1f, true))

            val subjectString = mLanguageDataAdapter.getString("country_region_description","\uad6d\uac00\u00b7\uc9c0\uc5ed\uc744 \uc120\ud0dd\ud574 \uc8fc\uc138\uc694.")
            Text(
                text = subjectString,
                modifier = Modifier.align(Alignment.CenterHorizontally),
                style = typography.immediateContents
            )
            Spacer(
                Modifier
                    .height(dimension.common.policyPaddingStartEnd)
            )
            // Only requests the country screen from the view model; the chosen code comes back
            // through viewModel.country and changes this button's label and icon.
            Button(
                onClick = {
                    viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimension.common.countryBtnHeight)
                    .padding(start = dimension.common.policyPaddingStartEnd,end = dimension.common.policyPaddingStartEnd, top = 0.dp, bottom = 0.dp)
                    .then(
                        if (countryError) Modifier.border(
                            width = 1.dp,
                            color = appColor.component.editAlert,
                            shape = RoundedCornerShape(dimension.common.policyDefaultRadius)
                        ) else Modifier

                    )
                ,
                shape = RoundedCornerShape(dimension.common.policyDefaultRadius),
                colors = ButtonDefaults.buttonColors(
                    containerColor = appColor.policyContents,
                ),
                contentPadding = PaddingValues(10.dp)

            ){
                Row(
                    modifier = Modifier
                        .padding(1.dp)
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // When a code is set, its display name is looked up under the upper-cased
                    // code. Locale.ROOT keeps case mapping independent of the device locale, so
                    // "kr" always becomes "KR". With no code, a localized placeholder title is
                    // shown instead.
                    val countryString =
                        if (viewModel.country.value.isNotEmpty()) mCountryDataAdapter.getString(
                            viewModel.country.value.uppercase(Locale.ROOT),
                            "KR"
                        ) else {
                            mLanguageDataAdapter.getString(
                                "country_region_title",
                                "\uad6d\uac00\u00b7\uc9c0\uc5ed \uc120\ud0dd"
                            )
                        }
                    // Colour precedence is error first, then a selected country, then the
                    // placeholder colour.
                    Text(
                        text = countryString,
                        color = if (countryError) appColor.component.editAlert
                        else if (viewModel.country.value.isNotEmpty()) appColor.policySelectCountryTitle
                        else appColor.policyTitle,
                        style = typography.countryContents
                    )
                    Spacer(modifier = Modifier.weight(1f))

                    // A check icon marks a chosen country, and a down arrow invites a choice.
                    Image(
                        painter = painterResource(
                            if (viewModel.country.value.isNotEmpty()) drawable.policy_country_check
                            else drawable.policy_arrow_down
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .height(25.dp)
                            .padding(5.dp)
                    )
                }
            }


            Spacer(Modifier.weight(1f, true))

            // These two phrases are only clickable if they occur verbatim inside the description
            // below, because LocalizedClickableText locates them by substring search.
            val policyString = mLanguageDataAdapter.getString("country_region_policy_service")
            val privacyString = mLanguageDataAdapter.getString("country_region_privacy")

            val descriptionString = mLanguageDataAdapter.getString("country_region_play_description","\ud50c\ub808\uc774\ub97c \ub204\ub984\uc73c\ub85c\uc368 \uc11c\ube44\uc2a4 \uc774\uc6a9\uc57d\uad00\uc5d0 \ub3d9\uc758\ud558\uace0 \uac1c\uc778\uc815\ubcf4 \ucde8\uae09\ubc29\uce68\uc744 \uc77d\uace0 \uc774\ud574\ud558\uc600\uc74c\uc744 \ud45c\uc2dc\ud569\ub2c8\ub2e4.")

            LocalizedClickableText(
                serviceText = policyString,
                privacyText = privacyString,
                descriptionText = descriptionString,
                modifier = Modifier
                    .padding(start = dimension.common.policyPaddingStartEnd,end = dimension.common.policyPaddingStartEnd, top = 0.dp, bottom = 0.dp)
                    .fillMaxWidth(),
                style = typography.immediateContents.copy(textAlign = TextAlign.Center),
                color = appColor.policySelectCountryTitle,
                onPolicyClick = {policytype ->
                    val url = when (policytype) {
                        // The policy value is cast to the policy model type on each tap. Any other
                        // tag falls back to the service link. The URL is then passed together with
                        // the current country code through replacePolicyUrl before the web view is
                        // shown.
                        PolicyType.SERVICE -> (viewModel.policy.value as JoyplePolicy).serviceLink
                        PolicyType.PRIVACY -> (viewModel.policy.value as JoyplePolicy).privacyLink
                        else -> (viewModel.policy.value as JoyplePolicy).serviceLink
                    }

                    Joyple.Common.ShowWebview(
                        activity!!,
                        false,
                        JoypleUtils.replacePolicyUrl(viewModel.country.value,url)
                    ) { }
                })
            Spacer(
                Modifier
                    .height(dimension.common.policyPaddingStartEnd)
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimension.common.policyPaddingStartEnd,end = dimension.common.policyPaddingStartEnd, top = 0.dp, bottom = 0.dp)
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ){

                // Validation happens at click time. Without a selected country, the lambda sets
                // the error flag and returns early through the Button label, so no consent is
                // recorded. Otherwise, consent is recorded with checkPolicy before
                // finishJoyplePolicyUI closes the screen.
                Button(
                    onClick = {

                        if (!viewModel.isCountrySelected()){
                            // Recomposition then shows the error border and label colour on the
                            // country button.
                            countryError = true;
                            return@Button;
                        }

                        viewModel.checkPolicy(true)
                        viewModel.finishJoyplePolicyUI(activity)
                    },
                    modifier = Modifier.wrapContentHeight().weight(3f, true),
                    shape = RoundedCornerShape(dimension.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1569E6),
                    )
                ){
                    // The label is looked up by key, with a built-in default string.
                    Text(
                        text = mLanguageDataAdapter.getString("country_region_play_title","\ud50c\ub808\uc774"),
                        fontWeight = FontWeight.Bold,
                        style = typography.policyBtn,
                        color = Color(0xFFFFFFFF)
                    )
                }


            }
            // Keeps a small gap between the Play button and the bottom edge of the column.
            Spacer(
                Modifier
                    .height(5.dp)
            )
        }
    }
}

/**
 * Shows descriptionText with the first occurrence of serviceText and privacyText underlined and
 * coloured, and calls onPolicyClick with the matching PolicyType when one of them is tapped. If a
 * phrase does not occur in the description, it simply stays plain text.
 */
@Composable
fun LocalizedClickableText(
    serviceText: String,
    privacyText: String,
    descriptionText: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    color: Color,
    onPolicyClick: (PolicyType) -> Unit
) {
    // indexOf returns -1 when the phrase is absent, and endIndex is exclusive. For example,
    // description "Agree to Terms." with serviceText "Terms" gives startIndex 9 and endIndex 14,
    // covering exactly "Terms".
    val startIndex = descriptionText.indexOf(serviceText)
    val endIndex = startIndex + serviceText.length
    val pstartIndex = descriptionText.indexOf(privacyText)
    // When pstartIndex is -1, this end value is meaningless, but it is only used after the guard
    // below.
    val pendIndex = pstartIndex + privacyText.length

    val annotatedText = buildAnnotatedString {
        append(descriptionText)
        // Styling and tagging share the same range, so the underlined span is exactly the tappable
        // span.
        if(startIndex >= 0) {
            addStyle(
                SpanStyle(
                    color = color,
                    textDecoration = TextDecoration.Underline
                ),
                start = startIndex,
                end = endIndex
            )
            // The tag is what the click handler dispatches on; the annotation value itself is
            // never read.
            addStringAnnotation(
                tag = "service",
                annotation = "service",
                start = startIndex,
                end = endIndex
            )
        }
        // Handled independently of the service phrase, so either link can exist without the other.
        if(pstartIndex >= 0) {
            addStyle(
                SpanStyle(
                    color = color,
                    textDecoration = TextDecoration.Underline
                ),
                start = pstartIndex,
                end = pendIndex
            )
            addStringAnnotation(
                tag = "privacy",
                annotation = "privacy",
                start = pstartIndex,
                end = pendIndex
            )
        }
    }

    // The click handler is cached per text and callback. A tap offset is mapped to the annotations
    // covering that character, and only the first one's tag decides which PolicyType is reported.
    // Taps outside both spans do nothing.
    ClickableText(
        text = annotatedText,
        modifier = modifier,
        style = style,
        onClick = remember(annotatedText, onPolicyClick) {
            { offset: Int ->
                annotatedText.getStringAnnotations(start = offset, end = offset)
                    .firstOrNull()?.let { annotation ->
                        when (annotation.tag) {
                            "service" -> onPolicyClick(PolicyType.SERVICE)
                            "privacy" -> onPolicyClick(PolicyType.PRIVACY)
                        }
                    }
            }
        }
    )

}
