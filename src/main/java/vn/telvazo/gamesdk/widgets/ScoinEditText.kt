/*
 * Extends the AppCompat edit text with a TypefaceUtils typeface, and for password input types adds
 * an eye icon at the end that toggles between masked and plain text. setup runs in each
 * constructor after the superclass has read the XML input type, and only password variations get
 * the icon and the touch listener. Each tap on the icon flips isPasswordVisible, swaps the
 * transformation method and redraws the icon.
 */
package vn.telvazo.gamesdk.widgets

import android.content.Context
import android.graphics.drawable.InsetDrawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.utils.TypefaceUtils

class ScoinEditText : AppCompatEditText {

    /**
     * Starts false, so the field opens masked and shows the eye_on icon.
     */
    private var isPasswordVisible = false

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {

        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }

        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }

        setup()
    }

    constructor(context: Context) : super(context) {
        setup()
    }

    private fun setup() {
        if (isPasswordInput()) {
            updateEyeIcon()
            setupEyeTouch()
        }
    }

    /* Xác định input password */
    private fun isPasswordInput(): Boolean {
        // Masking with TYPE_MASK_VARIATION drops the class bits, so both the text and the number
        // password variations match.
        val variation = inputType and InputType.TYPE_MASK_VARIATION
        return variation == InputType.TYPE_TEXT_VARIATION_PASSWORD ||
                variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD ||
                variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD
    }

    /* Event click icon */
    private fun setupEyeTouch() {
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 is the right-hand compound drawable set by updateEyeIcon; without one
                // the touch is left unhandled.
                val drawable = compoundDrawables[2] ?: return@setOnTouchListener false
                val touchX = event.x

                // The hit area runs in from the right edge by the drawable's bounds width, icon
                // plus inset. At density 2 that is 40 + 16 = 56 px, so on a 600 px wide field taps
                // at x ≥ 544 toggle.
                if (touchX >= width - drawable.bounds.width()) {
                    togglePassword()
                    // Returning true consumes the release, so the EditText's own touch handling
                    // does not receive it.
                    return@setOnTouchListener true
                }
            }
            false
        }
    }

    private fun togglePassword() {
        isPasswordVisible = !isPasswordVisible

        // A null transformation shows the characters as typed; the password transformation masks
        // them.
        transformationMethod =
            if (isPasswordVisible) null
            else PasswordTransformationMethod.getInstance()

        // Puts the cursor back at the end of the text after the transformation change.
        setSelection(text?.length ?: 0)
        updateEyeIcon()
    }

    /* Update icon */
    private fun updateEyeIcon2() {
        val icon = if (isPasswordVisible) R.drawable.eye_off else R.drawable.eye_on
        setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0)
    }

    private fun updateEyeIcon() {
        val iconRes =
            if (isPasswordVisible) R.drawable.eye_off
            else R.drawable.eye_on

        val iconDrawable =
            ContextCompat.getDrawable(context, iconRes) ?: return

        val density = resources.displayMetrics.density
        val iconSizePx = (20 * density).toInt()
        val extraEndPaddingPx = (8 * density).toInt()

        // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with the drawable's current bounds.
        iconDrawable.setBounds(0, 0, iconSizePx, iconSizePx)

        val insetDrawable = InsetDrawable(
            iconDrawable,
            0, 0,
            extraEndPaddingPx, // khoảng trống bên phải
            0
        )

        insetDrawable.setBounds(
            0, 0,
            iconSizePx + extraEndPaddingPx,
            iconSizePx
        )

        setCompoundDrawables(
            null,
            null,
            insetDrawable,
            null
        )
    }

    /**
     * Sets enabled, clickable and both focus flags together, so a disabled field neither takes
     * input nor gains focus.
     */
    fun enableClick(enable: Boolean){
        isEnabled = enable
        isClickable = enable
        isFocusable = enable
        isFocusableInTouchMode = enable
    }
}
