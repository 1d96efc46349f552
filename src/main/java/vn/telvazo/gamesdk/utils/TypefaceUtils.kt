package vn.telvazo.gamesdk.utils

import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import java.io.File
import vn.telvazo.gamesdk.R

/**
 * Sets the font that a Scoin widget's "typeface" attribute names: a font file in res/raw (such as
 * "roboto_light"), copied once to the cache folder so that Typeface can read it.
 */
object TypefaceUtils {
    private val cache = HashMap<String, Typeface>()

    @JvmStatic
    fun setTypeface(attrs: AttributeSet?, view: TextView) {
        if (attrs == null) return
        val a = view.context.obtainStyledAttributes(attrs, R.styleable.ScoinTextView)
        val name = a.getString(R.styleable.ScoinTextView_typeface)
        a.recycle()
        if (name.isNullOrEmpty()) return
        val typeface = cache[name] ?: runCatching {
            val context = view.context
            val id = context.resources.getIdentifier(name, "raw", context.packageName)
            val file = File(context.cacheDir, "$name.ttf")
            if (!file.exists()) context.resources.openRawResource(id).use { input -> file.outputStream().use { input.copyTo(it) } }
            Typeface.createFromFile(file)
        }.getOrNull()?.also { cache[name] = it } ?: return
        view.typeface = typeface
    }
}
