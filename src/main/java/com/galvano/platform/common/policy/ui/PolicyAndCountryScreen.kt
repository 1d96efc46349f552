/*
 * Renders a policy-agreement screen, optionally preceded by a country-selection button, with its
 * content and actions taken from PolicyAndCountryViewModel state. On composition it may seed the
 * view model's country from the MCC-derived country code or, failing that, the device language,
 * but only when the view model accepts that code. The country button hands navigation to the view
 * model. Each policy row's checkbox and title call updateRelatedPolicies, and its arrow opens the
 * policy URL rewritten for the current country. Both bottom buttons need a selected country before
 * calling finishJoyplePolicyUI; without one they raise a local error flag that outlines the
 * country button in the alert colour.
 */
package com.galvano.platform.common.policy.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.galvano.platform.Joyple
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppDrawable
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.database.CountryDataAdapter
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.DeviceUtilsManager
import com.galvano.platform.common.utils.JoypleUtils

/**
 * When onlyPolicy is true, the country button is hidden, a title is shown instead, and colours,
 * content height and the final spacer change.
 */
@Composable
fun PolicyAndCountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PolicyAndCountryViewModel,
    onlyPolicy : Boolean = false
) {
    // activity may be null here; it is passed unchanged to the view model calls and is only
    // force-unwrapped when a policy link is opened.
    val activity = getActivitySafely()
    val languageAdapter = LanguageDataAdapter.GetInstance()
    val countryAdapter = CountryDataAdapter.GetInstance()

    val dimensions = LocalAppDimensions.current
    val typography = LocalAppTypography.current
    val colors = LocalAppColors.current
    val drawable = LocalAppDrawable.current
    // This function only ever sets this flag to true (on a failed agree click), never back to
    // false, so the alert border and colour stay for as long as this remembered state lives.
    val isCountryError = remember { mutableStateOf(false) }
    // Starts at the button style's size and is only ever lowered by the overflow handler on the
    // all-agree text, so it never grows back within this composition.
    val fontSize = remember { mutableStateOf(typography.policyBtn.fontSize) }

    // The outer background differs by mode; the policy box below uses the other of these colours
    // in only-policy mode.
    val backgroundColor = if(!onlyPolicy) colors.policyAndCountryBackground else colors.policyBackground

    // This check runs again on every recomposition while the country is empty; if the candidate
    // code is not accepted, nothing is written and the button keeps showing the prompt text.
    if (viewModel.country.value.isEmpty()) {
        var mccCountry = JoypleGameInfoManager.GetInstance().countryCodeByMcc
        if (mccCountry.isEmpty()) {
            // The device language value is used as a fallback country candidate only when the
            // MCC-derived code is empty; isCountryIncluded decides whether either candidate may be
            // stored.
            mccCountry = DeviceUtilsManager.getDeviceLanguage(activity)
        }
        if (viewModel.isCountryIncluded(mccCountry)) {
            viewModel.country.value = mccCountry
        }
    }

    Column(
        modifier = modifier
            .background(backgroundColor)
            .fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // All inner content shares this fixed width and is start-aligned, while the outer column
        // centres the block horizontally.
        Column(
            modifier = Modifier.width(dimensions.common.email.contentWidthSize),
            horizontalAlignment = Alignment.Start
        ) {
            // Spacer
            Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))

            // In only-policy mode a title, framed by two extra spacers, takes the place of the
            // country button.
            if(onlyPolicy) {
                Spacer(Modifier.height(dimensions.common.onlyPolicySpacer))

                /**
                 * Policy 제목
                 */
                val titleText = languageAdapter.getString("ui_policy_title", "Terms and Conditions")
                Text(
                    text = titleText,
                    modifier = Modifier.padding(start = dimensions.common.policyPaddingStartEnd, end = dimensions.common.policyPaddingStartEnd),
                    style = typography.policyTitleContents
                )

                Spacer(Modifier.height(dimensions.common.onlyPolicySpacer))
            }

            // Tapping the button only asks the view model to switch to the country screen; the
            // selection itself is made elsewhere and read back through viewModel.country.
            if (!onlyPolicy) {

                // Country Select 버튼
                Button(
                    onClick = {
                        viewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.Country)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(dimensions.common.countryBtnHeight)
                        .padding(start = dimensions.common.policyPaddingStartEnd, end = dimensions.common.policyPaddingStartEnd)
                        .then(
                            if (isCountryError.value) Modifier.border(1.dp, colors.component.editAlert, RoundedCornerShape(dimensions.common.policyDefaultRadius))
                            else Modifier
                        ),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.policyContents
                    ),
                    contentPadding = PaddingValues(10.dp)
                ) {
                    // The stored code is uppercased before lookup, so a stored "kr" and "KR"
                    // resolve to the same country name; the second argument plays the same
                    // fallback role as the default text passed to languageAdapter.
                    val countryValue = when {
                        // 선택된 국가가 있으면 국가명을 표시한다.
                        viewModel.country.value.isNotEmpty() -> {
                            val country = viewModel.country.value.uppercase()
                            countryAdapter.getString(country, "KR")
                        }
                        else -> {
                            languageAdapter.getString("country_region_title", "국가·지역 선택")
                        }
                    }

                    // Order matters: the error colour wins even when a country is already
                    // selected, because the error flag is checked first.
                    val textColor = when {
                        isCountryError.value -> {
                            colors.component.editAlert
                        }
                        // 국가가 선택된 경우
                        viewModel.country.value.isNotEmpty() -> {
                            colors.policySelectCountryTitle
                        }
                        else -> {
                            colors.policyTitle
                        }
                    }
                    // The trailing icon switches from a dropdown arrow to a check mark once any
                    // country is stored.
                    val image = if(viewModel.country.value.isNotEmpty()) {
                        drawable.policy_country_check
                    } else {
                        drawable.policy_arrow_down
                    }

                    // 버튼 내부
                    Row(
                        modifier = Modifier
                            .padding(1.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 국가명
                        Text(
                            text = countryValue,
                            color = textColor,
                            style = typography.countryContents
                        )

                        // Spacer
                        Spacer(
                            modifier = Modifier.weight(1f, true)
                        )

                        // 아이콘
                        Image(
                            painter = painterResource(image),
                            contentDescription = null,
                            modifier = Modifier
                                .height(25.dp)
                                .padding(5.dp)
                        )
                    }
                }
            }

            // Spacer
            Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))

            // Policy Contents
            val policyList = viewModel.policy.value.policyInfo
            // Colours are swapped between modes: the boxed list uses the outer background colour
            // in only-policy mode, and vice versa.
            val contentsBackgroundColor = if (!onlyPolicy) colors.policyContents else colors.policyAndCountryBackground
            val height = if(!onlyPolicy) dimensions.common.policyContentHeight else dimensions.common.onlyPolicyContentHeight
            val contentsModifier = Modifier
                .padding(start = dimensions.common.policyPaddingStartEnd, end = dimensions.common.policyPaddingStartEnd)
                .clip(RoundedCornerShape(dimensions.common.policyDefaultRadius))
                .background(contentsBackgroundColor)
                .height(height)

            // The box has a fixed height and a clipped rounded shape, and the inner column has no
            // scroll modifier, so all policy rows must fit within that height.
            Box(
                modifier = contentsModifier,
                contentAlignment = Alignment.TopStart
            ) {
                // align(Center) overrides the box's TopStart alignment for this child, so a short
                // list is centred vertically in the box.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center)
                        .padding(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // One row is emitted per entry of policyInfo, in list order, followed by a
                    // policySpacing gap after each row, including the last.
                    for (policy in policyList) {

                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The weight makes this inner row take all width left over by the
                            // trailing arrow or spacer, and the start padding from
                            // getIndentedPolicy indents entries the view model treats as nested.
                            Row(
                                modifier = Modifier
                                    .weight(1f, true)
                                    .padding(start = viewModel.getIndentedPolicy(policy)),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // CheckBox
                                Image(
                                    painter = painterResource(
                                        if (policy.isAgreePolicy) {
                                            drawable.policy_checkbox_on
                                        } else {
                                            drawable.policy_checkbox_off
                                        }
                                    ),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .wrapContentSize()
                                        .clickable {
                                            // The checkbox and the title both call the same
                                            // method, so tapping either toggles the entry; the
                                            // view model also decides which related entries change
                                            // with it.
                                            viewModel.updateRelatedPolicies(activity, policy)
                                        }
                                )

                                // Title
                                val interactionSource = remember { MutableInteractionSource() }
                                // The view model builds the styled title, choosing between the
                                // default and required colours passed here.
                                val text = viewModel.getStyledComment(activity, policy, colors.policyDefaultTitle, colors.policyRequiredTitle)
                                Text(
                                    text = text,
                                    modifier = Modifier
                                        .padding(start = 5.dp)
                                        .weight(1f, false) // 다음 요소(아이콘)의 폭 조정
                                        .clickable(
                                            interactionSource = interactionSource,
                                            indication = null
                                        ) {
                                            // This clickable has no indication, so tapping the
                                            // title shows no ripple, unlike the checkbox.
                                            viewModel.updateRelatedPolicies(activity, policy)
                                        },
                                    color = colors.policyTitle,
                                    style = typography.policyContents
                                )
                            }
                            // 아이콘
                            if (policy.url.isNotEmpty()) {
                                // The arrow appears only for entries with a non-empty URL; the
                                // link is rewritten for the currently stored country when tapped,
                                // not when composed.
                                Image(
                                    painter = painterResource(drawable.policy_arrow_right),
                                    contentDescription = null,
                                    modifier = Modifier
                                        .padding(5.dp)
                                        .clickable {
                                            // The trailing callback is empty, so nothing on this
                                            // screen reacts to the webview result.
                                            Joyple.Common.ShowWebview(
                                                activity!!,
                                                false,
                                                JoypleUtils.replacePolicyUrl(
                                                    viewModel.country.value,
                                                    policy.url
                                                ),
                                            ) { }
                                        }
                                )
                            } else {
                                // Rows without a link get a 25 dp spacer in place of the arrow so
                                // that the row keeps a similar height.
                                Spacer(modifier.height(25.dp))
                            }
                        }

                        // Spacer
                        Spacer(modifier.height(dimensions.common.policySpacing))
                    }
                }
            }

            // Spacer
            if(onlyPolicy) {
                // Only-policy mode uses a fixed 16 dp gap above the buttons; the other mode reuses
                // the default spacer.
                Spacer(Modifier.height(16.dp))
            } else{
                Spacer(Modifier.height(dimensions.common.policyDefaultSpacer))
            }

            /**
             * 동의 or 전체 동의 버튼 Wrapper
             */
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = dimensions.common.policyPaddingStartEnd, end = dimensions.common.policyPaddingStartEnd),
                verticalAlignment = Alignment.Top
            ) {
                // The agree button's text and background colours both follow isRequiredAgree,
                // signalling whether a tap will do anything.
                val agreeTextColor = if (viewModel.isRequiredAgree) {
                    colors.policyClickableAgreeTitle
                } else {
                    colors.policyAgreeTitle
                }
                val backgroundColor = if (viewModel.isRequiredAgree) {
                    ButtonDefaults.buttonColors(
                        containerColor = colors.policyClickableAgree
                    )
                } else {
                    ButtonDefaults.buttonColors(
                        containerColor = colors.policyAgree
                    )
                }

                // 동의 버튼
                Button(
                    onClick = {
                        if (viewModel.isRequiredAgree) {
                            // The agree button is inert until isRequiredAgree is true; even then
                            // it finishes only with a selected country, otherwise it sets the
                            // error flag.
                            if (viewModel.isCountrySelected()) {
                                viewModel.finishJoyplePolicyUI(activity)
                            } else {
                                isCountryError.value = true
                            }
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.Bottom)
                        .height(dimensions.common.policyBtnHeight)
                        .weight(1.5f, true),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = backgroundColor,
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // 동의 버튼 Text
                    val text = languageAdapter.getString("ui_agree_button", "동의")
                    Text(
                        text = text,
                        color = agreeTextColor,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = typography.policyBtn
                    )
                }

                // Spacer
                Spacer(Modifier.width(dimensions.common.policyDefaultSpacer))

                // 전체 동의하고 시작하기 버튼
                Button(
                    onClick = {
                        if (!viewModel.isCountrySelected()) {
                            // return@Button leaves only this click lambda, so checkPolicy and
                            // finish are skipped when no country is selected.
                            isCountryError.value = true
                            return@Button
                        }
                        viewModel.checkPolicy(false)
                        viewModel.finishJoyplePolicyUI(activity)
                    },
                    modifier = Modifier
                        .height(dimensions.common.policyBtnHeight)
                        .weight(3f, true),
                    shape = RoundedCornerShape(dimensions.common.policyDefaultRadius),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1569E6)
                    ),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // 전체 동의하고 시작하기 버튼 Text
                    val text = languageAdapter.getString("ui_all_agree_button", "전체 동의하고 시작하기")
                    // The all-agree text shrinks itself: each layout with visual overflow lowers
                    // fontSize, which triggers recomposition and another layout, repeating until
                    // the text fits or the size is no longer above 10 sp.
                    Text(
                        text = text,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Clip,
                        style =typography.policyBtn.copy(
                            fontSize = fontSize.value,
                            fontWeight = FontWeight.Bold
                        ),
                        onTextLayout = { result ->
                            if (result.hasVisualOverflow) {
                                // 10.sp는 최소값
                                if (fontSize.value > 10.sp) {
                                    // Each step multiplies by 0.9, so the last step can undershoot
                                    // the 10 sp limit: from 16 sp the sizes run 14.4, 12.96,
                                    // 11.66, 10.5, then 9.45, where shrinking stops because 9.45
                                    // is not above 10.
                                    fontSize.value *= 0.9f // 폰트 크기가 겹치면 감소
                                }
                            }
                        }
                    )
                }
            }

            // Spacer
            Spacer(Modifier.height(16.dp))

        }
    }
}
