package vn.telvazo.gamesdk.validator.validator

import android.content.Context
import vn.telvazo.gamesdk.R
import vn.telvazo.gamesdk.validator.AbstractValidator

/**
 * Fails on passwords that are easy to guess, whatever their case: one character repeated, a run
 * of consecutive letters or digits ("abcdefgh", "87654321"), or a keyboard row or common word.
 */
class SimplePasswordValidator(context: Context) : AbstractValidator(context, R.string.validator_simple_pw) {
    override fun isValid(value: String): Boolean {
        val text = value.lowercase()
        if (text.length < 2) return true
        if (text.all { it == text[0] }) return false
        val step = text[1] - text[0]
        if ((step == 1 || step == -1) && (1 until text.length).all { text[it] - text[it - 1] == step }) return false
        return COMMON.none { text.startsWith(it) }
    }

    private companion object {
        val COMMON = listOf("password", "qwerty", "asdfgh", "zxcvbn", "iloveyou", "admin123")
    }
}
