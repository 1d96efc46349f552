/*
 * Binds a mutable list of Account items to list rows, showing each username, forwarding taps on a
 * row to a callback and offering a delete button. Deleting first asks for confirmation in a
 * dialog. Once confirmed, the account is removed from AccountManager storage and from the
 * adapter's own list, and then the rows are refreshed.
 */
package vn.telvazo.gamesdk.core.cache

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import vn.telvazo.gamesdk.R

class AccountAdapter(
    context: Context,
    private val accounts: MutableList<Account>,
    private val onAccountClick: (Account) -> Unit
) : ArrayAdapter<Account>(context, 0, accounts) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled row when one is passed in. A new row is inflated only when
        // convertView is null, and it is not attached to parent here.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_account, parent, false)

        val account = accounts[position]
        val tvUsername = view.findViewById<TextView>(R.id.tvUsername)
        val btnDelete = view.findViewById<ImageButton>(R.id.btnDelete)

        tvUsername.text = account.username

        // Handle account selection
        view.setOnClickListener {
            onAccountClick(account)
        }

        btnDelete.setOnClickListener {
            val dialog = AlertDialog.Builder(context)
                .setTitle("Xoá tài khoản")
                .setMessage("Anh có chắc chắn muốn xoá tài khoản \"${account.username}\" không?")
                .setPositiveButton("Xoá") { _, _ ->
                    AccountManager.removeAccount(account.userId)
                    // The stored entry is removed first, then the local list shrinks and
                    // notifyDataSetChanged makes the list redraw without that row.
                    accounts.removeAt(position)
                    notifyDataSetChanged()
                }.setNegativeButton("Huỷ", null)
                .show()

            // Dialog buttons exist only after show(), so their colors are set here rather than on
            // the builder.
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)

            positiveButton.setTextColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.holo_red_dark
                )
            )
            negativeButton.setTextColor(
                ContextCompat.getColor(
                    context,
                    android.R.color.darker_gray
                )
            )
        }

        return view
    }
}
