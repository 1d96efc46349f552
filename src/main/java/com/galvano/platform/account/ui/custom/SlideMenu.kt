/*
 * Relative layout that holds a menu placed left of its own bounds and reveals it by animating the
 * horizontal scroll with a Scroller. setMenu wraps the menu view in a FrameLayout once. openMenu
 * and closeMenu start a scroll toward minus the menu width or toward zero, and computeScroll keeps
 * calling scrollTo until the scroller finishes. An optional shadow drawable is drawn just right of
 * each child.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Scroller

class SlideMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    private val _context: Context
    private var _menu: FrameLayout? = null
    private var _scroller: Scroller? = null
    private var _menuShadow: Drawable? = null

    var isShowMenu: Boolean = false
        private set

    init {
        _context = context
        _scroller = Scroller(context, AccelerateDecelerateInterpolator())
    }

    fun setMenu(resId: Int) {
        val view = LayoutInflater.from(context).inflate(resId, null)
        setMenu(view)
    }

    fun setMenu(view: View?) {
        // Only the first call installs a menu, and later calls are ignored.
        if (_menu != null) return

        _menu = FrameLayout(_context)
        addView(_menu)
        if (view != null) {
            _menu?.removeView(view)
        }
        isShowMenu = false
        _menu?.addView(view)
    }

    fun setMenuShadow(resId: Int) {
        setMenuShadow(resources.getDrawable(resId))
    }

    fun setMenuShadow(shadowLeft: Drawable?) {
        _menuShadow = shadowLeft
        invalidate()
    }

    // The menu sits left of the content, so opening scrolls the view to a negative x.
    fun openMenu() {
        _menu?.let {
            if (scrollX != -it.measuredWidth) {
                isShowMenu = true
                // The delta is target minus current: with a 300px menu at scrollX 0 it scrolls by
                // -300 to reach -300.
                _scroller?.startScroll(scrollX, 0, -it.measuredWidth - scrollX, 0)
                invalidate()
            }
        }
    }

    fun closeMenu() {
        if (scrollX != 0) {
            isShowMenu = false
            _scroller?.startScroll(scrollX, 0, -scrollX, 0)
            invalidate()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        _menu?.let {
            val menuLeft = -it.measuredWidth
            // Lays the menu out from minus its width to 0, so it is off-screen until the view
            // scrolls left.
            it.layout(menuLeft, 0, 0, b)
        }
    }

    override fun computeScroll() {
        val scroller = _scroller!!
        // Each frame advances the scroller and posts another invalidate until the animation
        // completes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidate()
        }
    }

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val drawChild = super.drawChild(canvas, child, drawingTime)
        _menuShadow?.let {
            val shadowWidth = it.intrinsicWidth
            val contentRight = child.right
            // The shadow's left edge sits on the child's right edge and spans the child's height,
            // drawn after each child including the menu.
            it.setBounds(contentRight, child.top, contentRight + shadowWidth, child.bottom)
            it.draw(canvas)
        }
        return drawChild
    }
}
