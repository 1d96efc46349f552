package vn.telvazo.gamesdk.validator.validator

import android.content.Context
import android.util.Patterns
import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.validator.AbstractValidator

/** Passes a phone number (digits, spaces, dashes, an optional leading +). */
class PhoneValidator(context: Context) : AbstractValidator(context, R.string.validator_phone) {
    override fun isValid(value: String): Boolean = Patterns.PHONE.matcher(value.trim()).matches()
}
