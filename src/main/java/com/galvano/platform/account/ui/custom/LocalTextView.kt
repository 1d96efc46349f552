/*
 * Text view that sets its text and visibility inside JoypleUtil.runUIThread. After setting
 * non-empty text, it picks the text locale from the game's language code.
 */
package com.galvano.platform.account.ui.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.galvano.platform.common.JoypleGameInfoManager
import com.galvano.platform.common.utils.JoypleUtil
import java.util.Locale

class LocalTextView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    fun setLocalText(text: CharSequence?) {

        JoypleUtil.runUIThread{
            setText(text)

            // With null or empty text the text changes, but the text locale is left as it was.
            if (text == null || text.isEmpty())
                return@runUIThread

            // Maps ko, ja, zh and zt to their matching locales, and any other code falls back to
            // English.
            val locale = when (JoypleGameInfoManager.GetInstance().joypleLanguage) {
                "ko" -> {
                    Locale.KOREA
                }

                "ja" -> {
                    Locale.JAPANESE
                }

                "zh" -> {
                    Locale.SIMPLIFIED_CHINESE
                }

                "zt" -> {
                    Locale.TRADITIONAL_CHINESE
                }

                else -> {
                    Locale.ENGLISH
                }
            }

            textLocale = locale
        }
    }

    fun setVisibilityWithUIThread(visibility : Int){
        JoypleUtil.runUIThread{
            setVisibility(visibility)
        }
    }
}
