/*
 * Hosts the login flow's top-level screen: a titled column whose body is picked from the top of
 * the view model's screen stack. LoginViewModel is built by a factory that receives the
 * EmailViewModel, and that same instance is passed to EmailScreen, so both share it. The main
 * login body reports its measured height into local state, which is turned into a body height
 * reused by the email and Facebook screens. The title's back button pops the stack, and its close
 * button fires an "Activity_Close" callback.
 */
package com.galvano.platform.account.ui.compose.login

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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.ui.compose.MainTitle
import com.galvano.platform.account.ui.compose.TitleType
import com.galvano.platform.account.ui.compose.login.email.EmailScreen
import com.galvano.platform.account.ui.compose.login.email.EmailViewModel
import com.galvano.platform.account.ui.compose.login.facebook.FacebookLoginScreen
import com.galvano.platform.account.ui.compose.theme.LocalAppColors
import com.galvano.platform.account.ui.compose.theme.LocalAppDimensions
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.account.ui.compose.utils.getActivitySafely
import com.galvano.platform.common.log.JoypleLogger

@Composable
internal fun LoginMainScreen(
    modifier: Modifier = Modifier,
    emailViewModel: EmailViewModel = viewModel(),
    loginViewModel: LoginViewModel = viewModel(
        factory = LoginViewModelFactory(emailViewModel)
    )
) {
    // Passing false registers this handler disabled, so system back presses are not routed to
    // screenBack here; only the title's back button pops the stack.
    BackHandler(false) {
        loginViewModel.screenBack()
    }

    // The activity is captured once per composition and handed to the login calls of the main and
    // Facebook bodies.
    val activity = getActivitySafely()
    val density = LocalDensity.current
    val dimensions = LocalAppDimensions.current
    val colors = LocalAppColors.current

    val title by loginViewModel.titleText.collectAsState()

    // Holds pixels, not dp, and starts at 0, so until the main body has been measured the derived
    // height below falls back to the minimum body height.
    val containerHeight = remember { mutableIntStateOf(0) }
    val enableBack by loginViewModel.enableBack.collectAsState()

    val screenState by loginViewModel.screenStack.collectAsState()
    // An empty stack shows the main body rather than nothing.
    val screen = screenState.lastOrNull() ?: LoginScreen.Main
    val isLandscape =
        LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Content height: the larger of the minimum body height and the measured container height
    val heightInDp by remember {
        derivedStateOf {
            val height = dimensions.directional.mainMinHeight - dimensions.common.title.heightSize
            val constraint = density.run { containerHeight.intValue.toDp() }

            if (height < constraint) constraint else height
        }
    }

    // Both logs run on every recomposition of this screen.
    JoypleLogger.d("LoginScreen containerHeight: ${containerHeight.intValue}")
    JoypleLogger.d("LoginScreen heightInDp: $heightInDp")

    Column(
        modifier = if (isLandscape) {
            modifier.background(color = colors.default.background)
                .width(dimensions.directional.mainWidthSize)
                .height(dimensions.directional.mainMinHeight)
        } else {
            modifier.background(color = colors.default.background)
                .width(dimensions.directional.mainWidthSize)
                .defaultMinSize(minHeight = dimensions.directional.mainMinHeight)
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The back arrow is shown only while the view model allows going back; close passes a
        // fixed code with no payload.
        MainTitle(
            title = title,
            titleType = if (enableBack) {
                TitleType.Back
            } else {
                TitleType.None
            },
            background = colors.title.background,
            onBackClick = {
                loginViewModel.screenBack()
            },
            onCloseClick = {
                CallbackManager.triggerCallback(
                    "Activity_Close",
                    ActivityData(15012, null)
                )
            }
        )

        // Any screen value other than these three leaves the body empty below the title.
        when (screen) {
            LoginScreen.Main -> {
                LoginScreen(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    loginViewModel = loginViewModel,
                    onSizeChanged = remember(containerHeight) {
                        { size -> containerHeight.intValue = size.height }
                    },
                    onClick = { authType ->
                        loginViewModel.login(activity, authType)
                    }
                )
            }

            LoginScreen.EmailLogin -> {
                EmailScreen(
                    modifier = Modifier.height(heightInDp).align(Alignment.CenterHorizontally),
                    model = emailViewModel
                )
            }

            LoginScreen.FacebookLogin -> {
                FacebookLoginScreen(
                    modifier = Modifier.height(heightInDp).align(Alignment.CenterHorizontally)
                ) { loginViewModel.loginWithFacebook(activity) }
            }

            else -> {
                /* Do Nothing */
            }
        }
    }
}
