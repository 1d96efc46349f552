/*
 * Shows error toasts, either from given text briefly or from an error code formatted into a
 * string-resource template and shown longer.
 */
package vn.telvazo.gamesdk.helper

import android.content.Context
import android.widget.Toast
import vn.telvazo.gamesdk.R

object ToastHelper {
    fun showToastError(context: Context?, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showToastError(context: Context, errorCode: Int) {
        val template: String = context.getString(R.string.error_message)
        // If the template has no format specifier, String.format ignores the code.
        val message = String.format(template, errorCode)
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }
}
