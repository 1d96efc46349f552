package com.galvano.platform.survey.custom

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog

/**
 * The sheet that the survey dialogs are built on: a dialog whose content lies along the bottom of
 * the screen, across its width. Its subclasses set the window's attributes in onCreate, so the
 * sheet takes its place when it starts.
 */
open class BottomSheetDialog(context: Context, @StyleRes theme: Int) : AppCompatDialog(context, theme) {

    override fun onStart() {
        super.onStart()
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }
    }
}
