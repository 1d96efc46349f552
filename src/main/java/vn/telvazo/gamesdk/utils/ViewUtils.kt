package vn.telvazo.gamesdk.utils

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan

object ViewUtils {
    /** Makes the first occurrence of part bold; text without it stays as it is. */
    @JvmStatic
    fun applyBold(text: SpannableString, part: String) {
        val start = text.indexOf(part)
        if (start >= 0) text.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Makes the first occurrence of part a link to url. */
    @JvmStatic
    fun applyLink(text: SpannableString, part: String, url: String) {
        val start = text.indexOf(part)
        if (start >= 0) text.setSpan(URLSpan(url), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
