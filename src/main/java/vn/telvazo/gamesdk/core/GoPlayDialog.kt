/*
 * Shows one app-wide modal dialog at a time, either a loading view or a plain message, held in a
 * single shared field. Each show call dismisses the current dialog before building the next one,
 * and hideLoading closes whichever is showing. All calls touch views, so they belong on the main
 * thread.
 */
package vn.telvazo.gamesdk.core

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import vn.telvazo.gamesdk.R

object GoPlayDialog {
    private var dialog: AlertDialog? = null
    fun isShow(): Boolean {
        return dialog?.isShowing ?: false
    }

    fun showLoading(context: Context, customView: View? = null, message: String? = null) {
        dialog?.dismiss()

        val dialogView = customView ?: LayoutInflater.from(context).inflate(R.layout.progress_dialog_with_bg, null)

        // Message text is set only for the built-in layout with a non-empty message; otherwise the
        // layout's own text stays.
        if (customView == null && !message.isNullOrEmpty()) {
            val messageTextView = dialogView.findViewById<View>(R.id.progress_dialog_msg) as TextView
            if (TextUtils.isEmpty(message)) {
                messageTextView.text = context.getString(R.string.loading)
            } else {
                messageTextView.text = message
            }
        }

        dialog = AlertDialog.Builder(context).setCancelable(false).setView(dialogView).create()
        // The identity check stops a late dismiss of an older dialog from clearing the field after
        // a newer one has been stored.
        dialog!!.setOnDismissListener { if (dialog === it) dialog = null }
        // The transparent window means only the layout's own background shows.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog!!.show()
    }

    fun showSimple(context: Context, msg: String, cancelAble: Boolean = false) {
        dialog?.dismiss()

        val builder = AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelAble)

        // Without an OK button and not cancelable, the message stays up until hideLoading or
        // another show call.
        if (cancelAble) {
            builder.setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
        }

        dialog = builder.create()
        dialog!!.setOnDismissListener { if (dialog === it) dialog = null }
        dialog!!.show()
    }

    fun hideLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
