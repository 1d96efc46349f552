/*
 * Builds a row of single-digit number boxes for entering a one-time code, and recolors each box's
 * border as focus and content change. The init block reads sizes and colors from XML attributes.
 * createOtpBoxes then makes otpLength EditTexts, and setupBehavior wires each one to focus, text
 * and delete-key listeners that all call updateState. Typing a digit moves focus right, and delete
 * on an empty box moves it left. onOtpComplete receives the joined code whenever every box holds
 * its digit, and callers reset or mark the whole row through clearOtp, showError and showSuccess.
 */
package vn.telvazo.gamesdk.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import vn.telvazo.gamesdk.R

class OtpInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each state maps to one border color in updateState and has no other effect.
     */
    private enum class OtpState {
        NORMAL, ACTIVE, FILLED, ERROR, SUCCESS
    }

    /* ---------------------- attributes ---------------------- */
    private var otpLength          = 6
    /**
     * Sizes are held in pixels: dp multiplies by the screen density, so 48 at density 2.0 gives
     * 96f, which is truncated with toInt where Views need whole pixels.
     */
    private var boxSize            = dp(48)
    private var boxSpacing         = dp(8)
    private var cornerRadius       = dp(8)
    private var strokeWidth        = dp(2)

    private var colorNormal        = Color.parseColor("#BDBDBD")
    private var colorActive        = Color.parseColor("#1E88E5")
    private var colorFilled        = Color.parseColor("#212121")
    private var colorError         = Color.parseColor("#E53935")
    private var colorSuccess       = Color.parseColor("#43A047")

    private val editTexts          = mutableListOf<EditText>()
    /**
     * Called with the full code each time a text change leaves every box filled.
     */
    var onOtpComplete : ((String)->Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity     = Gravity.CENTER
        // Missing attributes keep the defaults above; this has to run before createOtpBoxes, which
        // reads these values.
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.OtpInputView, 0, 0)
            otpLength     = ta.getInt      (R.styleable.OtpInputView_otpLength,      otpLength)
            boxSize       = ta.getDimension(R.styleable.OtpInputView_boxSize,        boxSize)
            boxSpacing    = ta.getDimension(R.styleable.OtpInputView_boxSpacing,     boxSpacing)
            cornerRadius  = ta.getDimension(R.styleable.OtpInputView_cornerRadius,   cornerRadius)
            strokeWidth   = ta.getDimension(R.styleable.OtpInputView_strokeWidth,   strokeWidth)

            colorNormal   = ta.getColor   (R.styleable.OtpInputView_borderColorNormal,  colorNormal)
            colorActive   = ta.getColor   (R.styleable.OtpInputView_borderColorActive,  colorActive)
            colorFilled   = ta.getColor   (R.styleable.OtpInputView_borderColorFilled,  colorFilled)
            colorError    = ta.getColor   (R.styleable.OtpInputView_borderColorError,   colorError)
            colorSuccess  = ta.getColor   (R.styleable.OtpInputView_borderColorSuccess, colorSuccess)
            ta.recycle()
        }
        createOtpBoxes()
    }

    /* ---------------------- build UI ---------------------- */
    private fun createOtpBoxes() {
        for (i in 0 until  otpLength) {
            val et = EditText(context).apply {
                layoutParams = LayoutParams(boxSize.toInt(), boxSize.toInt()).apply {
                    // Only boxes after the first get a leading margin, so spacing appears between
                    // boxes and not before the row.
                    if (i > 0) marginStart = boxSpacing.toInt()
                }
                gravity = Gravity.CENTER
                inputType = InputType.TYPE_CLASS_NUMBER
                // Caps each box at one character, which afterTextChanged relies on when it treats
                // length 1 as filled.
                filters = arrayOf(InputFilter.LengthFilter(1))
                textSize = 18f
                isCursorVisible = false
                background = bg(colorNormal)
            }
            setupBehavior(et, i)
            editTexts.add(et)
            addView(et)
        }
        editTexts.firstOrNull()?.requestFocus()
    }

    /* ---------------------- behavior ---------------------- */
    private fun setupBehavior(et: EditText, index: Int) {

        /* focus */
        et.setOnFocusChangeListener { _, has -> updateState(et, when {
            // Focus wins over content: a focused box is ACTIVE, and on losing focus it shows
            // FILLED or NORMAL depending on whether it holds a digit.
            has             -> OtpState.ACTIVE
            et.text.isNotEmpty() -> OtpState.FILLED
            else            -> OtpState.NORMAL
        }) }

        /* text change */
        et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, a: Int, c: Int, d: Int) {}
            override fun onTextChanged   (s: CharSequence?, a: Int, b: Int, c: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) {
                    updateState(et, OtpState.FILLED)
                    // The last box, at index otpLength - 1, keeps focus after its digit is
                    // entered.
                    if (index < otpLength -1) editTexts[index + 1].requestFocus()
                } else {
                    // Reached when the box is emptied, for example by delete; the box still has
                    // focus, so it is shown ACTIVE.
                    updateState(et, OtpState.ACTIVE)
                }

                // Checked after every edit of any box, so with otpLength 6 the callback fires when
                // the sixth digit lands, and again whenever a box is refilled while the others
                // stay full.
                getOtp().takeIf { it.length == otpLength }?.also { onOtpComplete?.invoke(it) }
            }
        })

        /* backspace */
        et.setOnKeyListener { _, code, event ->
            if (event.action == KeyEvent.ACTION_DOWN && code == KeyEvent.KEYCODE_DEL) {
                // Delete on an already empty box only steps focus back one box; the previous box's
                // digit is not removed here.
                if (et.text.isEmpty() && index > 0) editTexts[index - 1].requestFocus()
            }
            // Returning false lets the EditText still handle the key itself.
            false
        }
    }

    /* ---------------------- helpers ---------------------- */
    private fun updateState(et: EditText, state: OtpState) {
        val col = when (state) {
            OtpState.NORMAL -> colorNormal
            OtpState.ACTIVE -> colorActive
            OtpState.FILLED -> colorFilled
            OtpState.ERROR  -> colorError
            OtpState.SUCCESS-> colorSuccess
        }
        et.background = bg(col)
    }

    /**
     * Concatenates the boxes in order; empty boxes add nothing, so a partly filled row gives a
     * shorter string rather than gaps.
     */
    fun getOtp(): String = editTexts.joinToString("") { it.text.toString() }

    fun clearOtp() {
        // Clearing fires the text watcher, which marks the box ACTIVE, so NORMAL is set afterwards
        // to override it.
        editTexts.forEach { it.text.clear(); updateState(it, OtpState.NORMAL) }
        editTexts.firstOrNull()?.requestFocus()
    }

    /**
     * True only when every box holds exactly one character; with no boxes it returns true.
     */
    fun isOtpCompleteInput(): Boolean{
        for (et in editTexts){
            if(et.text?.length == 1){
                continue
            }else{
                return false
            }
        }

        return true
    }

    fun showError(resetAfter: Boolean = true) {
        editTexts.forEach { updateState(it, OtpState.ERROR) }
        // After 500 ms clearOtp replaces the error borders, empties the digits and refocuses the
        // first box.
        if (resetAfter) postDelayed({ clearOtp() }, 500)
    }

    fun showSuccess() = editTexts.forEach { updateState(it, OtpState.SUCCESS) }

    /* background helper */
    private fun bg(color: Int): Drawable = GradientDrawable().apply {
        setColor(Color.TRANSPARENT)
        setStroke(strokeWidth.toInt(), color)
        cornerRadius = this@OtpInputView.cornerRadius
    }

    private fun shake(v: View){
        v.animate().translationX(12f).setDuration(40)
            .withEndAction{v.animate().translationX(-12f).setDuration(40)}
            .withEndAction{v.animate().translationX(0f).setDuration(40)}
            .start()
    }

    private fun dp(v: Int) = v * resources.displayMetrics.density
}
