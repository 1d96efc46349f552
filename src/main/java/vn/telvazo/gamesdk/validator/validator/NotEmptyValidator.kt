package vn.telvazo.gamesdk.validator.validator

import android.content.Context
import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.validator.AbstractValidator

/** Fails on empty text or text of spaces only. */
class NotEmptyValidator(context: Context) : AbstractValidator(context, R.string.validator_empty) {
    override fun isValid(value: String): Boolean = value.isNotBlank()
}
