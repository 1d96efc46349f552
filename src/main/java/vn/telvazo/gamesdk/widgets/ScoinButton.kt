/*
 * Extends the AppCompat button so XML can ask for all-caps text and for a typeface applied through
 * TypefaceUtils. The three-argument constructor reads the textUpperAll flag and, outside the
 * layout editor, applies the typeface. The two-argument constructor supplies the AppCompat button
 * style and delegates to it. The context-only constructor applies neither.
 */
package vn.telvazo.gamesdk.widgets

import android.content.Context
import android.graphics.Rect
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatButton

import java.util.Locale

import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.utils.TypefaceUtils

class ScoinButton : AppCompatButton {
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.ScoinButton,
            defStyle, 0
        )
        val isUpperAll = a.getBoolean(R.styleable.ScoinButton_textUpperAll, false)
        a.recycle()
        if (isUpperAll) {
            // Uppercasing happens at display time through the transformation, so the stored text
            // keeps its original case.
            this.transformationMethod = AllCapsTransformationMethod(context)
        }

        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, androidx.appcompat.R.attr.buttonStyle
    ) {
        if (!isInEditMode) {
            TypefaceUtils.setTypeface(attrs, this)
        }
    }

    constructor(context: Context) : super(context)

    private class AllCapsTransformationMethod
    (context: Context) : TransformationMethod {
        private val mLocale: Locale

        init {
            // Uses the first locale of the current configuration, captured once when the button is
            // built.
            mLocale = context.resources.configuration.locales[0]
        }

        override fun getTransformation(source: CharSequence?, view: View): CharSequence {
            return if (source != null) source.toString().uppercase(mLocale) else ""
        }

        override fun onFocusChanged(
            view: View, sourceText: CharSequence, focused: Boolean,
            direction: Int, previouslyFocusedRect: Rect?
        ) {
        }
    }
}
