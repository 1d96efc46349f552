/*
 * Shows why the payment-limit currency follows the country or region chosen at signup, lists the
 * currency shown for each region, and offers a reset button. Every label comes from
 * LanguageDataAdapter by key, paired with a Korean default string. Each composition also pushes
 * the screen title through CallbackManager under the "TITLE_Text" key, outside any effect, so it
 * runs again on every recomposition. The only action is the bottom button, which passes the
 * current activity to PaymentLimitViewModel.requestUserCountryCode; this screen does not read any
 * result back.
 */
package com.galvano.platform.billing.ui.limit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
fun PaymentLimitCountryScreen(
    modifier: Modifier = Modifier,
    viewModel: PaymentLimitViewModel = viewModel()
) {
    // Read once per composition and captured by the reset button's click lambda, which hands it to
    // the view model.
    val activity = getActivitySafely()
    // Each getString call below takes a key and a Korean default string.
    val languageAdapter = LanguageDataAdapter.GetInstance()

    // Theme values come from composition locals, so they can only be read inside a composable like
    // this one.
    val localAppDimensions = com.galvano.platform.account.ui.compose.theme.LocalAppDimensions.current
    val localAppColors = com.galvano.platform.account.ui.compose.theme.LocalAppColors.current
    val localAppTypography = com.galvano.platform.account.ui.compose.theme.LocalAppTypography.current

    // 해당화면 타이틀 업데이트
    CallbackManager.triggerCallback("TITLE_Text",
        languageAdapter.getString("pay_limit_country_region_reset","국가/지역 재설정"))

    // size with a single Dp sets both width and height, so this column is a square of
    // mainMinHeight.
    Column(
        modifier = modifier
            .background(localAppColors.account.background)
            .size(localAppDimensions.directional.mainMinHeight),
    ) {
        // Also square, sized by mainWidthSize, with the shared payment-limit content padding
        // inside.
        Box(
            modifier = Modifier
                .size(localAppDimensions.directional.mainWidthSize)
                .background(localAppColors.account.background)
                .padding(localAppDimensions.common.paymentLimit.contentPadding)
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // weight(1f, fill = true) gives this column all the height the button leaves, so
                // the button stays pinned at the bottom while long text scrolls. The padding comes
                // before verticalScroll, so the 10dp gap sits outside the scrolling area.
                Column(
                    modifier = Modifier
                        .weight(1f, fill = true)
                        .fillMaxWidth()
                        .padding(bottom = 10.dp)
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The two guide sentences are joined with a newline and drawn as one centred
                    // Text.
                    val guideMessage =
                        languageAdapter.getString(
                            "pay_limit_currency_basis_guide",
                            "결제 한도에 표시되는 통화는 가입 시 설정한 국가/지역을 기준으로 합니다."
                        ) + "\n" +
                                languageAdapter.getString(
                                    "pay_limit_currency_mismatch_guide",
                                    "현재 통화가 본인의 국가와 다를 경우, ‘재설정’ 버튼을 통해 국가/지역을 다시 설정해 주세요."
                                )
                    // 국가 재설정 설명 텍스트
                    Text(
                        text = guideMessage,
                        modifier = Modifier.fillMaxWidth()
                            .padding(top = 8.dp, bottom = 4.dp),
                        style = localAppTypography.countryReset,
                        textAlign = TextAlign.Center
                    )
                    // Separates the centred guide text from the boxed currency list.
                    Spacer(modifier = Modifier.height(10.dp))

                    // wrapContentSize lets the shaded box shrink to its text instead of filling
                    // the column.
                    Box(
                        modifier = Modifier
                            .wrapContentSize()
                            .background(localAppColors.policyBackground)
                            .padding(localAppDimensions.common.paymentLimit.contentPadding)
                    ) {
                        // Five separately localized lines are joined with newlines, so a
                        // translation can change any one line. The region-to-currency list is
                        // fixed text and does not come from the user's data.
                        val text =
                            languageAdapter.getString(
                                "pay_limit_currency_by_region_notice",
                                "※ 국가/지역별로 노출되는 결제 한도 통화"
                            ) + "\n" +
                                    languageAdapter.getString(
                                        "pay_limit_currency_kr",
                                        "• 대한민국: KRW"
                                    ) + "\n" +
                                    languageAdapter.getString(
                                        "pay_limit_currency_jp",
                                        "• 일본: JPY"
                                    ) + "\n" +
                                    languageAdapter.getString(
                                        "pay_limit_currency_eu",
                                        "• 유럽: EUR"
                                    ) + "\n" +
                                    languageAdapter.getString(
                                        "pay_limit_currency_others",
                                        "• 그 외 공통: USD"
                                    )
                        // 국가/지역별 결제 한도 통화 안내 텍스트
                        Text(
                            text = text,
                            modifier = Modifier.fillMaxWidth(),
                            style = localAppTypography.countryReset
                        )
                    }
                    // Leaves space after the last scrolled item, on top of the column's 10dp
                    // bottom padding, before the button.
                    Spacer(modifier = Modifier.height(15.dp))
                }

                // 재설정 버튼
                val resetText = languageAdapter.getString(
                    "pay_limit_reset_action", "재설정"
                )
                // The button uses the account bottom-button height and colours, and its trailing
                // lambda is the click handler.
                CustomButton(
                    modifier = Modifier.fillMaxWidth().height(localAppDimensions.common.account.bottomBtnHeight),
                    text = resetText,
                    background = localAppColors.account.bootomBtnBackground,
                    style = localAppTypography.accountSubBottomBtn
                ) {
                    // Starts the country-code request with the activity captured at composition.
                    viewModel.requestUserCountryCode(activity)
                }
            }
        }
    }
}
