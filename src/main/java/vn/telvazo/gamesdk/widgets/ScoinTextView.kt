/*
 * A text view that treats its right compound drawable as a tappable action icon and reports taps
 * on it to a listener. Setting actionIconId swaps only the right drawable and keeps the other
 * three. Touches in the icon's strip are consumed, and the listener fires only on release.
 */
package vn.telvazo.gamesdk.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import vn.telvazo.gamesdk.utils.TypefaceUtils

class ScoinTextView : AppCompatTextView {
    private var listener: EdittextActionListener? = null
    private var mActionIcon: Drawable? = null
    /**
     * The setter loads the resource and puts it in slot 2 (left, top, right, bottom).
     */
    var actionIconId: Int = -1
        set(value) {
            field = value
            val drawables = compoundDrawables
            val drawable = ResourcesCompat.getDrawable(
                resources,
                value,
                null
            )
            mActionIcon = drawable
            setCompoundDrawablesWithIntrinsicBounds(
                drawables[0],
                drawables[1],
                drawable,
                drawables[3]
            )
        }
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }
    }

    /**
     * Runs after the superclass constructor, so a right drawable set there is picked up.
     */
    init {
        mActionIcon = compoundDrawables[2]
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (this.compoundDrawables[2] != null) {
            val touchX = event.x
            // With width 300, paddingRight 10 and a 24-wide icon, iconLeft is 266, so a touch at x
            // 270 hits the icon.
            val iconLeft = this.width - this.paddingRight - (mActionIcon?.intrinsicWidth
                ?: 0)
            if (touchX > iconLeft) {
                if (event.action == MotionEvent.ACTION_UP) {
                    listener?.onActionClick(this)
                }
                // Consuming every event in the strip, including down, keeps the gesture here so
                // the up event reaches this check.
                return true
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setListener(listener: EdittextActionListener?) {
        this.listener = listener
    }
}
