/*
 * Shows a payment-limit picker: a prompt, a dropdown of limit options and an OK button that
 * submits the chosen index to the view model. The dropdown area is centered in the space above a
 * bottom block holding the button and a link to change the limit's currency. Layout sizes feed
 * back through state: the bottom block reports its height to pad the upper area, and the prompt
 * reports its height to cap how tall the dropdown list may grow. The selection stays in local
 * state until OK is pressed.
 */
package com.galvano.platform.billing.ui.limit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.ExposedDropdown
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun PaymentLimitScreen(
    modifier: Modifier = Modifier,
    viewModel: PaymentLimitViewModel = viewModel()
) {
    val activity = getActivitySafely()
    val dataAdapter = LanguageDataAdapter.GetInstance()
    val dimen = LocalAppDimensions.current
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    // Seeded from the view model only on first composition; later changes to
    // viewModel.selectedIndex are not picked up, and picks are not written back until OK.
    var selectedIndex by remember {
        mutableIntStateOf(viewModel.selectedIndex)
    }
    // Initial guess of button height plus a 10dp gap, used until the bottom column is first
    // measured and its real height replaces it.
    var bottomBlockHeight by remember { mutableStateOf(dimen.common.account.bottomBtnHeight+10.dp) }
    // Stays 0dp until the prompt is measured, so the first pass caps the dropdown using the full
    // available height.
    var textBlockHeight by remember { mutableStateOf(0.dp) }
    val density = LocalDensity.current

    // Runs on every recomposition, so the title callback fires again whenever any state here
    // changes, such as a measured height or the selection.
    CallbackManager.triggerCallback("TITLE_Text", dataAdapter.getString("pay_limit_set_flex", "결제 한도 설정"))
    Box(modifier = modifier.size(dimen.directional.mainWidthSize).background(colors.account.background).padding(
        dimen.common.paymentLimit.contentPadding)) {

        // ① 드롭다운만 중앙 정렬 (하단 버튼 영역 제외)
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = bottomBlockHeight), // 하단 버튼 높이만큼은 항상 비워둠
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Column(
                    modifier = Modifier.onSizeChanged { size ->
                        textBlockHeight = with(density) { size.height.toDp() }
                    }, horizontalAlignment = Alignment.CenterHorizontally) {
                    // The "()" placeholder in the prompt is filled with the currency code, e.g.
                    // code USD gives "(USD)".
                    Text(
                        text = dataAdapter.getString("pay_limit_set_flex_month", "이번 달 결제 한도를 설정해 주세요.()").replace("()", "(${viewModel.getCurrencyCode()})"),
                        textAlign = TextAlign.Center,
                        style = typography.paymentLimitContext)

                    Spacer(modifier = Modifier.height(10.dp)) // 컬럼 간 간격
                }
                // maxHeight already excludes the bottom padding, because that padding is applied
                // to this box; e.g. 400dp available, 60dp prompt and a 48dp item size give a 292dp
                // list cap.
                val fixedHeight = this@BoxWithConstraints.maxHeight - textBlockHeight -
                        (dimen.common.component.dropdownItemSize)
                ExposedDropdown(
                    options = viewModel.paymentTextList,
                    selectedIndex = selectedIndex,
                    onItemSelected = { idx -> selectedIndex = idx},
                    maxDropdownHeight = fixedHeight
                )

            }
        }

        // Writing the measured height plus 10dp into bottomBlockHeight triggers a new layout in
        // which the upper area leaves room for the button and link.
        Column(modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter)
            .onSizeChanged { size ->
                bottomBlockHeight = with(density) { size.height.toDp() }+10.dp
            }, horizontalAlignment = Alignment.CenterHorizontally) {
            CustomButton(
                modifier = Modifier.fillMaxWidth().height(dimen.common.account.bottomBtnHeight),
                text = dataAdapter.getString("pay_limit_ok", "OK"),
                background = colors.account.bootomBtnBackground,
                style = typography.accountSubBottomBtn) {
                // Sends the locally held index, not the view model's stored one.
                viewModel.requestPaymentLimitChange(activity, selectedIndex)
            }
            Text(text = dataAdapter.getString("pay_limit_currency_diff", "결제 한도 통화가 다르신가요?"),
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp).clickable {
                    // Switches to the country screen type so the user can pick a different
                    // currency.
                    viewModel.pushMainScreen(PaymentLimitScreenType.PaymentLimitCountry)
                },
                textAlign = TextAlign.Center,
                style = typography.paymentLimitCountryContext)

        }
    }
}
