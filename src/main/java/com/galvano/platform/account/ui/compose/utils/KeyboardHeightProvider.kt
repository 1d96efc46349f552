/*
 * Reports soft keyboard height in pixels through a popup attached to the activity's decor view. A
 * global layout listener reads the popup's visible display frame, remembers the largest bottom
 * seen as the keyboard-free bottom, and passes the shortfall to the callback. On portrait devices
 * below API 30 it also adds the navigation bar height. start must run first to store the callback
 * and show the popup, and stop clears the callback, detaches the listener and dismisses the popup.
 */
package com.galvano.platform.account.ui.compose.utils

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow
import com.galvano.platform.common.log.JoypleLogger

// Zero-width, full-height popup that resizes with the soft keyboard, so its visible frame reveals the keyboard height.
class KeyboardHeightProvider(activity: Activity) : PopupWindow(activity) {

    private val rootView = View(activity)
    /**
     * Largest visible-frame bottom seen so far, treated as the bottom with no keyboard, so it
     * never decreases.
     */
    private var heightMax = 0
    private var heightListener: ((Int) -> Unit)? = null

    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (contentView == null){
            return@OnGlobalLayoutListener
        }

        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        JoypleLogger.d("Rect: $rect")
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom
        }
        // Example: with heightMax 2000 and a frame bottom of 1200 the height is 800, and when the
        // bottom returns to 2000 it is 0.
        var keyboardHeight = heightMax - rect.bottom
        // The navigation bar is added only to a nonzero height, so a closed keyboard still reports
        // 0.
        if (keyboardHeight > 0) {
            keyboardHeight += getNavigationBarHeight(activity)
        }
        JoypleLogger.d("Keyboard height: $keyboardHeight, Rect bottom: ${rect.bottom}, Height max: $heightMax")

        if (heightListener != null)
        heightListener?.invoke(keyboardHeight)
    }

    init {
        contentView = rootView
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        setBackgroundDrawable(null)
        // Zero width keeps the popup out of sight, while MATCH_PARENT height with ADJUST_RESIZE
        // lets it shrink along with the keyboard.
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    fun start(listener: (Int) -> Unit) {
        heightListener = listener
        val view = contentView.context
        val rootView = (view as Activity).window.decorView
        // Posting waits until the decor view is ready, and the check prevents showing twice or
        // showing without a window token.
        rootView.post {
            if (heightListener != null && !isShowing && rootView.windowToken != null) {
                showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0)
            }
        }
    }

    fun stop() {
        heightListener = null
        if (rootView.viewTreeObserver.isAlive) {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        }
        if (isShowing) dismiss()
    }


    /**
     * Returns real display height minus usable height, e.g. 2340 - 2220 = 120 pixels, and returns
     * 0 in landscape or on API 30 and above.
     */
    fun getNavigationBarHeight(activity: Activity): Int {
        val config = activity.resources.configuration
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return 0
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return 0
        } else {
            val wm = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay

            val realDisplayMetrics = DisplayMetrics()
            display?.getRealMetrics(realDisplayMetrics)
            val realHeight = realDisplayMetrics.heightPixels

            val displayMetrics = DisplayMetrics()
            display?.getMetrics(displayMetrics)
            val displayHeight = displayMetrics.heightPixels

            return realHeight - displayHeight
        }
    }

}
