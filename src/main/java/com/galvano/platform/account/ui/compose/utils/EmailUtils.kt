/*
 * Validates email and password input, returning localized error text from LanguageDataAdapter or
 * null when the input is valid. Emptiness is checked before format, so an empty field gets its own
 * message rather than the invalid-format one.
 */
package com.galvano.platform.account.ui.compose.utils

import com.galvano.platform.common.database.LanguageDataAdapter
import com.galvano.platform.common.utils.JoypleUtil

object EmailUtils  {

    fun getEmailValidationError(email: String): String? {
        return when {
            // isEmpty does not count blanks, so an input of spaces falls through to the format
            // check.
            email.isEmpty() -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_emptyemail_label_title")
            }
            !JoypleUtil.isValidateEmailAddress(email) -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_invalidemail_label_title")
            }
            else -> null
        }
    }

    fun getPasswordValidationError(password:String):String?{
        return when {
            password.isEmpty() -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_emptypw_label_title")
            }
            // The password rules come entirely from JoypleUtil.isValidatePassword, and null means
            // the input passed both checks.
            !JoypleUtil.isValidatePassword(password) -> {
                LanguageDataAdapter.GetInstance().getString("errorui_common_invalidpw_label_title")
            }
            else -> null
        }
    }
}
