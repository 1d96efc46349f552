/*
 * Shows a payment-limit picker dialog built with Compose and backed by PaymentLimitViewModel. The
 * view model supplies the starting selection, the limit labels and the currency code. The chosen
 * index stays in local state and goes back to the model only when OK is pressed. Closing through
 * the title bar instead sends a cancel result through CallbackManager. The dropdown's height cap
 * comes from measuring the message text first, so the layout settles over two composition passes.
 */
package com.galvano.platform.billing.ui

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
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
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.components.CustomButton
import com.galvano.platform.account.ui.compose.components.ExposedDropdown
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.theme.LocalAppTypography
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.database.LanguageDataAdapter

@Composable
internal fun PaymentLimitDialog(
    modifier: Modifier = Modifier,
    model: PaymentLimitViewModel = viewModel()
) {
    // The activity is captured here so the OK handler can pass it to requestPaymentLimitChange.
    val activity = getActivitySafely()
    val localize = LanguageDataAdapter.GetInstance()

    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current
    val typography = LocalAppTypography.current
    // remember reads model.selectedIndex only on first composition. After that, the selection
    // lives here and the model does not see it until OK is pressed.
    var selectedItemIndex by remember { mutableIntStateOf(model.selectedIndex) }

    Column(
        modifier = modifier
            .background(colors.account.background)
            .size(dimensions.directional.mainMinHeight)
    ) {
        val title = localize.getString(
            "pay_limit_set_flex",
            "결제 한도 설정"
        )
        // The close handler only builds an Intent and triggers the "Activity_Close" callback. Any
        // dismissal must come from whoever handles that callback.
        MainTitle(
            title = title,
            titleType = TitleType.None,
            backgroundColor = colors.title.background,
            false,
            onClickClose = {
                val intent = Intent().apply {
                    // The cancel result has code -501 and the message "User canceled". It is
                    // wrapped in ActivityData together with 15022.
                    putExtra("error_code", -501)
                    putExtra("error_msg", "User canceled")
                }
                CallbackManager.triggerCallback(
                    "Activity_Close",
                    ActivityData(
                        15022,
                        intent
                    )
                )
            })

        // The OK button and the content area share this Box. The content area's bottom padding
        // keeps it from overlapping the button.
        Box(
            modifier = Modifier
                .size(dimensions.directional.mainWidthSize)
                .background(colors.account.background)
                .padding(dimensions.common.paymentLimit.contentPadding)
        ) {

            /** OK Button **/
            val okText = localize.getString(
                "pay_limit_ok",
                "OK"
            )
            // The handler passes the current local index, so whatever was last picked in the
            // dropdown is what gets submitted.
            CustomButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(dimensions.common.account.bottomBtnHeight)
                    .align(Alignment.BottomCenter),
                text = okText,
                backgroundColor = colors.account.bootomBtnBackground,
                style = typography.accountSubBottomBtn,
                onClick = {
                    model.requestPaymentLimitChange(activity, selectedItemIndex)
                }
            )

            // BoxWithConstraints exposes maxHeight, which sizes the dropdown below. The bottom
            // padding of button height plus 10dp keeps that height clear of the button.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = dimensions.common.account.bottomBtnHeight + 10.dp),
                contentAlignment = Alignment.Center
            ) {
                // The height starts at 0dp, so the first pass caps the dropdown at nearly the full
                // height. onSizeChanged then stores the measured height, which triggers a
                // recomposition with the real value.
                var textBlockHeight by remember { mutableStateOf(0.dp) }
                val density = LocalDensity.current

                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column(
                        modifier = Modifier.onSizeChanged { size ->
                            textBlockHeight = with(density) { size.height.toDp() }
                        },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The "()" placeholder is filled with the currency code
                        val dropdownMessage = localize.getString(
                            "pay_limit_set_flex_month",
                            "이번 달 결제 한도를 설정해 주세요.()"
                        ).replace("()", "(${model.getCurrencyCode()})")
                        Text(
                            text = dropdownMessage,
                            textAlign = TextAlign.Center,
                            style = typography.paymentLimitContext
                        )
                        // The spacer sits inside the measured column, so its 10dp is counted in
                        // textBlockHeight.
                        Spacer(modifier = Modifier.height(10.dp))
                    }

                    // Example: with maxHeight 300dp, a measured text block of 60dp and
                    // dropdownItemSize 48dp, the dropdown is capped at 192dp.
                    val restHeight = maxHeight - textBlockHeight - dimensions.common.component.dropdownItemSize
                    // Picking an item only updates the local index. The view model is untouched
                    // until the OK button is clicked.
                    ExposedDropdown(
                        items = model.paymentTextList,
                        selectedIndex = selectedItemIndex,
                        onItemSelected = { index -> selectedItemIndex = index },
                        fixedMaxHeight = restHeight
                    )
                }
            }
        }
    }
}
