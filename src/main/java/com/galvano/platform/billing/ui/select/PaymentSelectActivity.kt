/*
 * Shows a payment selection panel as a full-screen Compose overlay, filled with product details
 * from the intent extras. The view model's uiVisible flag drives the panel's slide and fade
 * animation. Tapping the dimmed backdrop goes to the view model, and once uiVisible turns false
 * with result data present, a short delay lets the exit animation finish before triggerFinalClose
 * runs. The activity finishes only through the "Activity_Close" callback registered in onCreate,
 * and onDestroy removes that callback and clears shared loading and message state.
 */
package com.galvano.platform.billing.ui.select

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.galvano.platform.account.JoypleThemeType
import com.galvano.platform.account.ui.compose.theme.JoypleTheme
import com.galvano.platform.account.ui.compose.utils.ActivityData
import com.galvano.platform.account.ui.compose.utils.CallbackManager
import com.galvano.platform.billing.ui.select.model.PaymentProductInfo
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.JoypleLoadingManager
import com.galvano.platform.common.utils.JoypleUtils
import com.galvano.platform.common.utils.MessageUtils
import kotlinx.coroutines.delay

class PaymentSelectActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val joypleAuthInfo = JoypleGameInfoManager.GetInstance().joypleAuthInfo
        // Falls back to DARK when there is no auth info or its theme is null.
        val theme = joypleAuthInfo?.theme ?: JoypleThemeType.DARK

        val targetPlatformName = intent.getStringExtra("product_name")

        // Missing extras become empty strings, so PaymentProductInfo always gets non-null values
        // in the order name, price, badge, description.
        val extras = PaymentProductInfo(
            intent.getStringExtra("product_name") ?: "",
            intent.getStringExtra("product_price") ?: "",
            intent.getStringExtra("external_benefit_badge") ?: "",
            intent.getStringExtra("external_benefit_description") ?: ""
        )

        // Only an ActivityData payload sets the result and finishes; any other data is ignored.
        // The fixed key is unregistered in onDestroy.
        CallbackManager.registerCallback("Activity_Close") { data ->
            if(data is ActivityData) {
                setResult(data.resultCode, data.intent)
                finish()
            }
        }


        setContent {
            // viewModel() scopes the instance to this activity, so it keeps its state across
            // recompositions.
            val viewModel: PaymentSelectViewModel = viewModel()
            val configuration = LocalConfiguration.current
            val smallestScreenWidth = configuration.smallestScreenWidthDp

            // 타블릿 체크 (smallestScreenWidth >= 580)
            val isTablet = smallestScreenWidth >= 580

            // For example, a phone with smallestScreenWidthDp 411 gets BottomCenter in portrait,
            // so the panel sits like a bottom sheet, and Center in landscape. A device at 600 or
            // more always gets Center.
            val alignment = if (isTablet) {
                Alignment.Center
            } else {
                if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    Alignment.BottomCenter
                } else {
                    Alignment.Center
                }
            }

            // The Unit key runs show() once when this content enters composition, not on every
            // recomposition.
            LaunchedEffect(Unit) {
                viewModel.show()
            }

            // Keyed on uiVisible, so this restarts on every change. If uiVisible turns true again
            // during the 350 ms wait, the coroutine is cancelled and the close is skipped.
            LaunchedEffect(viewModel.uiVisible) {
                // uiVisible이 false이고 resultData가 null이 아닐 때만 애니메이션 후 close 실행
                if (!viewModel.uiVisible && viewModel.getResultData() != null) {
                    delay(350)
                    viewModel.triggerFinalClose()
                }
            }


            JoypleTheme (type = theme) {
                // Outer Box - 전체 화면 검은 투명 배경
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x70000000))
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Backdrop taps are handed to the view model instead of finishing
                            // here. The indication is null, so no ripple is drawn.
                            viewModel.onClose()
                        }
                ) {
                    // 슬라이드/페이드 애니메이션 영역 - 내부 클릭은 바깥 닫기로 전달되지 않음
                    AnimatedVisibility(
                        visible = viewModel.uiVisible,
                        enter = slideInVertically { it } + fadeIn(),
                        exit = slideOutVertically { it } + fadeOut(),
                        modifier = Modifier
                            .align(alignment)
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) {}
                    ) {
                        // Gets the same alignment used to place the panel, along with the product
                        // info read once from the intent.
                        PaymentSelectScreen(
                            modifier = Modifier,
                            viewModel = viewModel,
                            alignment = alignment,
                            paymentProductInfo = extras
                        )
                    }
                }
            }
        }
        // Runs on every onCreate, so a recreated activity hides the system bars again.
        setupFullScreenWindow(this)


    }


    override fun onDestroy() {
        super.onDestroy()
        // Removes the callback registered under the same key in onCreate, so it no longer finishes
        // this destroyed activity.
        CallbackManager.unregisterCallback("Activity_Close")
        // Resets the shared UI, message and loading singletons once this screen is gone.
        JoypleUtils.resetAsyncJoypleUI()
        MessageUtils.clear()
        JoypleLoadingManager.GetInstance().clear()
    }


    /**
     * Draws content edge to edge and hides the status and navigation bars, which reappear only
     * briefly on a swipe. API 30 and above use WindowInsetsController, and older versions use the
     * deprecated visibility flags.
     */
    private fun setupFullScreenWindow(activity: Activity) {
        val window = activity.window

        // 1. 앱 레이아웃이 시스템 바 영역까지 확장되도록 설정
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Android 11 (API 30) 이상에서의 처리
            val insetsController = window.insetsController
            // When insetsController is null, the bars are not hidden, and only the edge-to-edge
            // layout applies.
            insetsController?.hide(WindowInsets.Type.systemBars())
            insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            // Android 10 (API 29) 이하에서의 처리
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    // 2. 네비게이션 바 숨기기
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or

                            // 3. 바를 스와이프해도 다시 숨겨지도록 설정 (Immersive)
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN // 4. 상태 바 숨기기 (전체화면)
                    )
        }
    }
}
