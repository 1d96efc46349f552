/*
 * Compose helpers for focus timing and keyboard-aware layout. rememberDelayedFocusRequester pairs
 * a FocusRequester with a trigger that sets a remembered flag, and a LaunchedEffect keyed on that
 * flag later requests focus and clears it. customImePadding keeps the keyboard height and focused
 * text field position in remembered state, filled by listeners that live only while the view is
 * attached. On each recomposition it either asks ImeOffsetY for an offset or zeroes it, and then
 * shifts the content vertically by that offset. getWindowHeight supplies the pixel height that
 * serves as the reference for the text field position.
 */
package com.galvano.platform.account.ui.compose.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import com.galvano.platform.account.ui.compose.components.PostionData
import kotlinx.coroutines.delay

@Composable
fun getActivitySafely(): Activity?{
    // Returns null whenever the composition's context is not itself an Activity, such as a
    // ContextWrapper around one.
    return LocalContext.current as? Activity
}

@Composable
fun rememberDelayedFocusRequester(): Pair<FocusRequester, () -> Unit> {
    val focusRequester = remember { FocusRequester() }
    val shouldRequestFocus = remember { mutableStateOf(false) }

    // Keyed on the flag, so the effect restarts when the trigger sets it to true. Resetting it to
    // false restarts the effect again, but the if skips the work, which leaves it ready for the
    // next trigger.
    LaunchedEffect(shouldRequestFocus.value) {
        if (shouldRequestFocus.value) {
            delay(20)
            focusRequester.requestFocus()
            shouldRequestFocus.value = false
        }
    }

    // Calling this again while a request is pending changes nothing, because the state already
    // holds true and no recomposition follows.
    val triggerFocus = {
        shouldRequestFocus.value = true
    }

    return focusRequester to triggerFocus
}

@SuppressLint("DiscouragedApi")
fun Modifier.customImePadding(activity: Activity): Modifier = composed{
    val localFocusManager = LocalFocusManager.current
    val density = LocalDensity.current
    val localView = LocalView.current
    // Computed once and converted to dp; remember has no key, so later window size changes are not
    // picked up.
    val windowHeight = remember { mutableStateOf(with(density) { getWindowHeight(activity).toDp() }) }
    val isFocus = remember { mutableStateOf(false) }
    val keyboardHeight = remember { mutableStateOf(0.dp) }
    val textFieldYPosition = remember { mutableStateOf(0.dp) }
    val imeOffsetY = remember {  ImeOffsetY() }

    // Keyed on localView, so both listeners are registered once per view and released when the
    // modifier leaves composition.
    DisposableEffect(localView) {
        val keyboardProvider = KeyboardHeightProvider(activity)

        // 키보드 리스너
        keyboardProvider.start { height ->
            keyboardHeight.value = with(density) { height.toDp() }
        }

        // textField 포커스 리스너
        CallbackManager.registerCallback("CustomTextFild_Position") { data ->
            if (data is PostionData) {
                isFocus.value = data.isFocused
                // Distance from the field's reported Y to the window bottom, for example 800dp
                // minus 600dp gives 200dp.
                textFieldYPosition.value = windowHeight.value - data.posionY
            }
        }

        // 종료시 리스너 초기화
        onDispose {
            keyboardProvider.stop()
            // Must use the same key as the registration above, or the callback stays registered.
            CallbackManager.unregisterCallback("CustomTextFild_Position")
        }
    }

    // 포커스가 있으면 키보드 높이와 textField 위치로 오프셋을 계산한다.
    if(isFocus.value){
        imeOffsetY.caculatHeight(keyboardHeight.value,textFieldYPosition.value )
    }else{
        imeOffsetY.offsetY = 0.dp

        localFocusManager.clearFocus()
        // Below API 30, re-applies the flags that hide the navigation and status bars whenever no
        // field is focused.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity.window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            )
        }
    }

    offset(y = imeOffsetY.offsetY)
}

/**
 * Returns pixels, using the maximum window bounds on API 30+ and the real display metrics
 * otherwise.
 */
fun getWindowHeight(context: Context): Float {
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    return if (Build.VERSION.SDK_INT >= 30) {
        windowManager.maximumWindowMetrics.bounds.height().toFloat()
    } else {
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
        displayMetrics.heightPixels.toFloat()
    }
}
