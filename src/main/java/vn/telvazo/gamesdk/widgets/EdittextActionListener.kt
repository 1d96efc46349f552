package vn.telvazo.gamesdk.widgets

import android.view.View

/** Told when the action icon at the end of a Scoin text view is tapped. */
fun interface EdittextActionListener {
    fun onActionClick(view: View)
}
