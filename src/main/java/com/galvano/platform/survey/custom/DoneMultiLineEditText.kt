/*
 * Forces the soft keyboard to offer a Done action on a multi-line text field by rewriting the
 * EditorInfo that the superclass has already filled in.
 */
package com.galvano.platform.survey.custom

import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText with multiline and imeOptions showing Action Done.
 */
class DoneMultiLineEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {

        // The superclass fills outAttrs here, so the edits below must come after this call or they
        // would be overwritten.
        val connection = super.onCreateInputConnection(outAttrs)

        // imeOptions 전처리
        outAttrs.apply {
            // action 타입 분리
            imeOptions = imeOptions and EditorInfo.IME_MASK_ACTION.inv()
            // actionDone 설정 (완료 버튼 설정)
            imeOptions = imeOptions or EditorInfo.IME_ACTION_DONE
            // imeOptions 에러 체크
            if ((imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                // While this flag is set the keyboard shows a newline key instead of the action,
                // so clearing it makes Done visible.
                imeOptions = imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            }
        }
        // Only outAttrs is changed; the connection itself is passed through untouched.
        return connection
    }

}
