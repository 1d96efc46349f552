/*
 * A ScrollView that cannot scroll until setScrollingEnabled(true) is called. While locked, it
 * refuses touch-down events and never intercepts touches, so its children still get them.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class LockableScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ScrollView(context, attrs, defStyle) {

    // true : 스크롤 가능
    // false: 스크롤 불가능
    private var _isScrollable = false

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is refused while locked. Returning false here means the rest of that
        // gesture is not delivered to this view.
        return if (false == _isScrollable && ev.action == MotionEvent.ACTION_DOWN) {
            false
        } else {
            super.onTouchEvent(ev)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (false == _isScrollable) {
            false
        } else {
            super.onInterceptTouchEvent(ev)
        }
    }

    fun setScrollingEnabled(enabled: Boolean) {
        _isScrollable = enabled
    }
}
