package vn.telvazo.gamesdk.widgets

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import vn.telvazo.gamesdk.R

object DialogManager {
    /** A message with a title and one OK button, which runs the listener. */
    @JvmStatic
    fun showPositiveDialog(context: Context, title: String, message: String, listener: DialogInterface.OnClickListener): AlertDialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, listener)
            .show()
}
