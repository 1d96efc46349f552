/*
 * An EditText that tells a registered listener when the back key is released before the IME
 * handles it. It also has helpers that post text changes and focus requests onto the UI thread
 * through JoypleUtil.runUIThread. setLocalText also sets textLocale from the game's language code,
 * so non-empty text is shown with the matching locale.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.JoypleUtil
import java.util.Locale

class BackPressEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    fun setLocalText(text: CharSequence?) {
        JoypleUtil.runUIThread {
            setText(text)
            if (text.isNullOrEmpty().not()) {
                // The locale changes only for non-empty text. For example, language "zt" picks
                // TRADITIONAL_CHINESE, and any code not listed falls back to ENGLISH.
                textLocale = when (JoypleGameInfoManager.GetInstance().joypleLanguage) {
                    "zt" -> Locale.TRADITIONAL_CHINESE
                    "zh" -> Locale.SIMPLIFIED_CHINESE
                    "ja" -> Locale.JAPANESE
                    "ko" -> Locale.KOREA
                    else -> Locale.ENGLISH
                }
            }
        }
    }

    fun requestFocusWithUIThread() = JoypleUtil.runUIThread { this.requestFocus() }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the ACTION_UP of the back key fires the listener, so one press gives one callback.
        // The event still goes on to super, so the listener does not consume it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            mListener?.let { listener -> listener.onBackPress(this) }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnBackPressListener(listener: OnBackPressListener?) {
        mListener = listener
    }

    interface OnBackPressListener {
        fun onBackPress(editText: View?)
    }

    private var mListener: OnBackPressListener? = null
}
