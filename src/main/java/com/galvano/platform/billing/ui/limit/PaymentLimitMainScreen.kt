/*
 * Shows the payment-limit container: a title bar above one of three sub-screens, picked from the
 * top of the view model's screen stack. Title text, the back-button flag, the stack and country
 * data all come from PaymentLimitViewModel as collected state, so any change there recomposes this
 * screen. Back presses in the title go to screenBack, and closing fires an "Activity_Close"
 * callback carrying a cancel intent. The Country branch builds a PolicyAndCountryViewModel and
 * copies the payment country data into it before drawing the shared country picker.
 */
package com.galvano.platform.billing.ui.limit

import android.content.Intent
import android.content.res.Configuration
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.policy.model.JoyplePolicy
import com.galvano.platform.common.policy.ui.PolicyAndCountryMainScreen
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel

@Composable
fun PaymentMainScreen(
    modifier: Modifier = Modifier,
    paymentViewModel: PaymentLimitViewModel,
) {
    // The handler is registered disabled, so it does not intercept the system back press, and back
    // navigation happens only through the title bar's back button.
    BackHandler(enabled = false) {
        paymentViewModel.screenBack()
    }

    val density = LocalDensity.current

    val dimentions = LocalAppDimensions.current
    val colors = LocalAppColors.current

    // This is called for its side effect, and the returned instance is not used here.
    LanguageDataAdapter.GetInstance()

    val title = paymentViewModel.titleText.collectAsState()
    val enableBack = paymentViewModel.enableBack.collectAsState()

    val stack = paymentViewModel.screenStack.collectAsState()

    // An empty stack falls back to the PaymentLimit screen, so there is always something to draw.
    val currentScreen = stack.value.lastOrNull() ?: PaymentLimitScreenType.PaymentLimit

    // The title height is subtracted so that the title plus the content together fill the main
    // minimum height.
    val minContentHeightInDp = dimentions.directional.mainMinHeight - dimentions.common.title.heightSize

    val width = dimentions.common.policyMainSize
    val height = dimentions.common.policyMainSize
    val backgroundColor = colors.default.background

    var containerHeight by remember { mutableStateOf(0) }

    // Content height never drops below the minimum content height
    val heightInDp by remember {
        // Example: at density 2 with a minimum of 300.dp, a container of 800 px gives 400.dp,
        // while the initial 0 px gives 0.dp and so yields 300.dp.
        derivedStateOf {
            with(density) { containerHeight.toDp() }.let {
                if (minContentHeightInDp >= it) {
                    minContentHeightInDp
                } else {
                    it
                }
            }
        }
    }

    val orientation = LocalConfiguration.current.orientation
    
    // 根據方向選擇不同的修飾符
    val containerModifier = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        // In landscape both sides are fixed to policyMainSize. In portrait only the width is fixed
        // and the height is a minimum, so the content may grow taller.
        modifier.background(backgroundColor).width(width).height(height)
    } else {
        modifier.background(backgroundColor).width(width).defaultMinSize(minHeight = height)
    }

    Column(
        modifier = containerModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        MainTitle(
            title = title.value,
            titleType = if (enableBack.value) TitleType.Back else TitleType.None,
            background = colors.title.background,
            onBackClick = {
                paymentViewModel.screenBack()
            },
            onCloseClick = {
                // Send Activity_Close event when user manually closes
                val data = Intent().apply {
                    // The close result uses error_code -501 and a cancel message, and the intent
                    // is wrapped in ActivityData with 15022 before the callback fires.
                    putExtra("error_code", -501)
                    putExtra("error_msg", "User canceled")
                }
                val activityData = ActivityData(15022, data)
                CallbackManager.triggerCallback("Activity_Close", activityData)
            }
        )

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            when (currentScreen) {
                PaymentLimitScreenType.PaymentLimit -> {
                    PaymentLimitScreen(
                        Modifier.height(heightInDp.value.dp),
                        paymentViewModel)
                }

                PaymentLimitScreenType.PaymentLimitCountry -> {
                    PaymentLimitCountryScreen(
                        Modifier.height(heightInDp), paymentViewModel)
                }
                PaymentLimitScreenType.Country -> {
                    // This throws IllegalStateException when no ViewModelStoreOwner is present.
                    // Otherwise it returns the owner-scoped instance, so repeated recompositions
                    // reuse one view model, created with the owner's default extras when it
                    // provides them.
                    val linkedAccountViewModel = checkNotNull(LocalViewModelStoreOwner.current) {
                        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                    }.run {
                        val factory = if (this is HasDefaultViewModelProviderFactory) {
                            this.defaultViewModelCreationExtras
                        } else {
                            CreationExtras.Empty
                        }
                        viewModel(
                            modelClass = PolicyAndCountryViewModel::class.java,
                            viewModelStoreOwner = this,
                            extras = factory
                        )
                    }
                    // These setup calls run on every recomposition of this branch, so the policy
                    // view model is put back into CountrySelect each time.
                    linkedAccountViewModel.setPolicyType(PolicyAndCountryViewModel.PolicyScreen.CountrySelect)
                    linkedAccountViewModel.ChangeScreen(PolicyAndCountryViewModel.PolicyScreen.CountrySelect)
                    linkedAccountViewModel.country.value = paymentViewModel.country.value
                    (linkedAccountViewModel.policy.value as JoyplePolicy).countryList = paymentViewModel.countryList
                    // The title's back button stays hidden while the country picker is shown.
                    paymentViewModel.setEnableBack(false)
                    PolicyAndCountryMainScreen(
                        Modifier.height(heightInDp).align(Alignment.CenterHorizontally),
                        linkedAccountViewModel)
                }
            }
        }
    }
}
