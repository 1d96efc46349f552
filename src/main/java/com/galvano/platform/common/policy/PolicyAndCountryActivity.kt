/*
 * Hosts the policy and country screens in a Compose activity. onCreate reads the policy bundle and
 * the starting screen from the intent and seeds a PolicyAndCountryViewModel. The view model's
 * policyType then decides the title, the background, the minimum height and the screen that
 * MainScreens shows. MainScreens sizes the content from its measured intrinsic height, never going
 * below a minimum, and shows it as a square in landscape or with a minimum height in portrait.
 * Closing goes through CallbackManager: onCreate registers a Policy_Close handler that sets the
 * result and finishes, onDestroy removes it, and the title's close action triggers it.
 */
package com.galvano.platform.common.policy

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.policy.model.JoyplePolicy
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.common.policy.main.PolicyMainTitle
import com.galvano.platform.common.policy.ui.PolicyAndCountryMainScreen
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel
import com.galvano.platform.common.policy.ui.PolicyAndCountryViewModel.PolicyScreen

/**
 * Lays out the title and the current policy screen. The content height is the larger of the
 * content's measured height and the minimum content height, so taller content grows the column and
 * shorter content is padded out.
 */
@Composable
internal fun MainScreens(
    modifier: Modifier = Modifier,
    policyViewModel: PolicyAndCountryViewModel,
) {
    val screensSize = LocalAppDimensions.current.common.policyMainSize

    val density = LocalDensity.current
    val mainMinHeightDp = LocalAppDimensions.current.directional.mainMinHeight
    val topTitleHeightDp = LocalAppDimensions.current.common.title.heightSize
    // The minimum leaves room for the title: a 400dp main minimum and a 56dp title give 344dp. It
    // is a var because the Policy screen, which shows no title, raises it to the full main minimum
    // below.
    var minContentHeight = mainMinHeightDp - topTitleHeightDp
    // Content height in pixels, written from the layout pass below; changing it re-evaluates
    // calculatedHeight.
    var currentViewHeight by remember { mutableStateOf(0) }

    // The content never gets smaller than the minimum content height
    val calculatedHeight by remember(density, mainMinHeightDp, topTitleHeightDp, policyViewModel.policyType.value) {
        derivedStateOf {
            // Pixels become dp before the comparison: 1000px at density 2 is 500dp, which beats a
            // 344dp minimum, while 600px (300dp) yields 344dp.
            val currentHeightInDp = with(density) { currentViewHeight.toDp() }
            if (minContentHeight >= currentHeightInDp) minContentHeight else currentHeightInDp
        }
    }

    var backgroundColor = LocalAppColors.current.default.background
    if (policyViewModel.policyType.value == PolicyAndCountryViewModel.PolicyScreen.Policy) {
        minContentHeight = mainMinHeightDp
    }
    if (policyViewModel.policyType.value == PolicyAndCountryViewModel.PolicyScreen.ImmediatePolicy) {
        backgroundColor = LocalAppColors.current.policyAndCountryBackground
    }

    val orientation = LocalConfiguration.current.orientation
    // In landscape the column is a fixed policyMainSize square; in portrait the width is fixed but
    // the height can grow past that size.
    val policyMainViewModifier = if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        modifier
            .background(backgroundColor)
            .width(screensSize)
            .height(screensSize)
    } else {
        modifier
            .background(backgroundColor)
            .width(screensSize)
            .defaultMinSize(minHeight = screensSize)
    }

    Column(
        modifier = policyMainViewModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The Policy screen shows no title bar, which matches its larger minimum height above.
        if (policyViewModel.policyType.value != PolicyAndCountryViewModel.PolicyScreen.Policy) {
            PolicyMainTitle(policyViewModel.policyType.value) {
                // The close action reaches the handler registered in onCreate, which sets this
                // result code and intent as the activity result and finishes.
                CallbackManager.triggerCallback("Policy_Close", ActivityData(15022, Intent().apply {
                    putExtra("error_code", -501)
                    putExtra("error_msg", "User canceled")
                }))
            }
        }
        // Called on every recomposition with the current policy type.
        policyViewModel.ChangeScreen(policyViewModel.policyType.value)
        PolicyAndCountryMainScreen(
            Modifier
                .height(calculatedHeight)
                .layout { measurable, constraints ->
                    // The content's own (intrinsic) height sets currentViewHeight; the country
                    // list, a lazy list, has none and takes the height it is given.
                    if (policyViewModel.currentScreen.value != PolicyScreen.Country) {
                        // Storing the height in state re-evaluates calculatedHeight, which in turn
                        // updates the height modifier on the next pass.
                        currentViewHeight = measurable.minIntrinsicHeight(constraints.maxWidth)
                    }
                    val placeable = measurable.measure(constraints)
                    // The height modifier before this layout has already fixed the constraints to
                    // calculatedHeight; the child is placed at the origin at its measured size.
                    layout(placeable.width, placeable.height) { placeable.place(0, 0) }
                }
                .align(Alignment.CenterHorizontally),
            policyViewModel,
        )
    }
}

/**
 * Maps the intent's screen name to a PolicyScreen; null or any unknown name falls back to Policy,
 * so a missing "type" extra opens the policy screen.
 */
fun toPolicyScreen(name: String?): PolicyScreen {
    return when (name) {
        "Policy" -> PolicyScreen.Policy
        "Country" -> PolicyScreen.Country
        "CountrySelect" -> PolicyScreen.CountrySelect
        "PolicyAndCountry" -> PolicyScreen.PolicyAndCountry
        "ImmediatePolicy" -> PolicyScreen.ImmediatePolicy
        else -> PolicyScreen.Policy
    }
}

/**
 * The policy and country screens. Reads the policy bundle ("arrJoyplePolicyInfo") and the screen
 * ("type"); a screen closes it through the "Policy_Close" callback with the result code and the
 * agreed policies that JoyplePolicyManager reads.
 */
class PolicyAndCountryActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Uses the DARK theme when there is no auth info.
        val theme = JoypleGameInfoManager.GetInstance().joypleAuthInfo?.theme ?: JoypleThemeType.DARK
        // A missing extra gives null, and then the view model gets only the screen type and no
        // policy info.
        val policy = intent.getSerializableExtra("arrJoyplePolicyInfo") as JoyplePolicy?
        val screen = toPolicyScreen(intent.getStringExtra("type"))

        // Registered before setContent so that a close from any screen finds the handler. Only
        // ActivityData payloads set a result and finish; any other payload is ignored.
        CallbackManager.registerCallback(CallbackManager.Policy_Close) { data ->
            if (data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }

        setContent {
            val policyViewModel: PolicyAndCountryViewModel = viewModel()
            // Keyed on Unit, so the seeding runs when the content first enters composition and not
            // on each recomposition; setPolicyInfo runs before setPolicyType.
            LaunchedEffect(Unit) {
                policy?.let { policyViewModel.setPolicyInfo(it) }
                policyViewModel.setPolicyType(screen)
            }
            JoypleTheme(type = theme) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    MainScreens(policyViewModel = policyViewModel)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        CallbackManager.unregisterCallback(CallbackManager.Policy_Close)
    }
}
