package vn.telvazo.gamesdk.validator.validator

import android.content.Context
import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.validator.AbstractValidator

/** Fails on text that holds a space, tab or line break anywhere. */
class NoWhitespaceValidator(context: Context) : AbstractValidator(context, R.string.validator_alnum) {
    override fun isValid(value: String): Boolean = value.none { it.isWhitespace() }
}
