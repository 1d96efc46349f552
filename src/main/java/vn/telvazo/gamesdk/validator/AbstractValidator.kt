package vn.telvazo.gamesdk.validator

import android.content.Context
import androidx.annotation.StringRes

/** One rule for a field's text, with the message (a string resource) shown when it fails. */
abstract class AbstractValidator(protected val context: Context, @StringRes private val messageRes: Int) {
    abstract fun isValid(value: String): Boolean

    open val message: String
        get() = context.getString(messageRes)
}
