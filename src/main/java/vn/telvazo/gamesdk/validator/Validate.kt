package vn.telvazo.gamesdk.validator

import android.widget.TextView

/**
 * The rules of one field, checked in the order they were added: the first that fails puts its
 * message on the field as its error.
 */
class Validate(private val textView: TextView?) {
    private val validators = ArrayList<AbstractValidator>()

    fun addValidator(validator: AbstractValidator) {
        validators.add(validator)
    }

    fun isValid(): Boolean {
        val view = textView ?: return true
        val value = view.text.toString()
        for (validator in validators) {
            if (!validator.isValid(value)) {
                view.error = validator.message
                return false
            }
        }
        view.error = null
        return true
    }
}
