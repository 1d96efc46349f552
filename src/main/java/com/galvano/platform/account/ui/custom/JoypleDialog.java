/*
 * Builds an alert dialog only through Builder: create() copies the builder fields into a new
 * JoypleDialog through private setters, and onCreate inflates the layout, finds the views and
 * calls init to apply those values. init hides empty text views and picks either a single-button
 * row or a confirm/cancel row depending on which listeners are set. One click handler serves all
 * three buttons, dismisses when the cancelable flag is on, and forwards the click to the positive
 * or negative listener with 1 or 0. Values must be set before show(), because init reads them only
 * once, in onCreate.
 */
package com.galvano.platform.account.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.platform.JR;

public class JoypleDialog extends Dialog {
    //Elements
    private RelativeLayout _layoutBtn1, _layoutBtn2;
    private RelativeLayout _btnConfirm1, _btnConfirm2, _btnCancel2;
    private TextView _txtConfirm1, _txtConfirm2, _txtCancel2;
    private TextView _txtTitle, _txtMainContent, _txtSubContent;

    private CharSequence _title, _mainContent, _subContent;
    /**
     * -1 means "no color given" and keeps the layout's default; the one-argument Builder setters
     * pass -1, so a color int equal to -1 (opaque white, 0xFFFFFFFF) is treated as no color.
     */
    private int _titleColor, _mainContentColor, _subContentColor;
    private CharSequence _txtPositive, _txtNegative;

    private DialogInterface.OnClickListener _positiveListener, _negativeListener;
    /**
     * When true, any button click dismisses the dialog before the listener runs; when false, the
     * listener has to dismiss it.
     */
    private boolean _cancelable;

    /**
     * Private so instances come only from Builder.create.
     */
    private JoypleDialog(Context context) {
        super(context);
    }

    private void init() {
        _btnConfirm1.setOnClickListener(onClickListener);
        _btnConfirm2.setOnClickListener(onClickListener);
        _btnCancel2.setOnClickListener(onClickListener);

        //Title
        if (TextUtils.isEmpty(_title)) {
            // INVISIBLE keeps the title's space in the layout, whereas the content views below use
            // GONE and collapse.
            _txtTitle.setVisibility(View.INVISIBLE);
        } else {
            _txtTitle.setText(_title);
            if (_titleColor != -1)
                _txtTitle.setTextColor(_titleColor);
        }

        //Main Content
        if (TextUtils.isEmpty(_mainContent)) {
            _txtMainContent.setVisibility(View.GONE);
        } else {
            _txtMainContent.setText(_mainContent);
            
            if (_mainContentColor != -1)
                _txtMainContent.setTextColor(_mainContentColor);
        }

        //Sub Content
        if (TextUtils.isEmpty(_subContent)) {
            _txtSubContent.setVisibility(View.GONE);
        } else {
            _txtSubContent.setText(_subContent);
            if (_subContentColor != -1)
                _txtSubContent.setTextColor(_subContentColor);
        }

        //Button
        if (_positiveListener == null && _negativeListener == null) {
            // With no listeners the flag is forced to true, because onClick would call nothing and
            // the single button would otherwise never close the dialog.
            _cancelable = true;
            _layoutBtn1.setVisibility(View.VISIBLE);
            _layoutBtn2.setVisibility(View.GONE);
        } else {
            // The positive text goes on both confirm buttons since either row may be shown; a null
            // or empty text leaves the layout's default label.
            if (!TextUtils.isEmpty(_txtPositive)) {
                _txtConfirm1.setText(_txtPositive);
                _txtConfirm2.setText(_txtPositive);
            }

            if (!TextUtils.isEmpty(_txtNegative))
                _txtCancel2.setText(_txtNegative);

            // Both listeners set gives the confirm/cancel row; only one set gives the
            // single-button row, whose click goes to whichever listener exists.
            if (_positiveListener != null && _negativeListener != null) {
                _layoutBtn1.setVisibility(View.GONE);
                _layoutBtn2.setVisibility(View.VISIBLE);
            } else {
                _layoutBtn1.setVisibility(View.VISIBLE);
                _layoutBtn2.setVisibility(View.GONE);
            }
        }
    }

    // Listeners receive 0 for the cancel button and 1 for a confirm button
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (_cancelable)
                dismiss();

            // The cancel button exists only in the two-button row, so every other click is treated
            // as a confirm.
            if (view.getId() == _btnCancel2.getId()) {
                if (_negativeListener != null) _negativeListener.onClick(JoypleDialog.this, 0);
            } else {
                // With only a negative listener set, the single button reports 0; for example
                // setNegativeButton alone shows one button whose click reaches the negative
                // listener as a cancel.
                if (_positiveListener != null) _positiveListener.onClick(JoypleDialog.this, 1);
                else if (_negativeListener != null) _negativeListener.onClick(JoypleDialog.this, 0);
            }
        }
    };

    private void setTitle(@ColorInt int color, CharSequence content) {
        _titleColor = color;
        _title = content;
    }

    private void setMainContent(@ColorInt int color, CharSequence content) {
        _mainContentColor = color;
        _mainContent = content;
    }

    private void setSubContent(@ColorInt int color, CharSequence content) {
        _subContentColor = color;
        _subContent = content;
    }

    private void setPositiveListener(CharSequence text, DialogInterface.OnClickListener listener) {
        _txtPositive = text;
        _positiveListener = listener;
    }

    private void setNegativeListener(CharSequence text, DialogInterface.OnClickListener listener) {
        _txtNegative = text;
        _negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to be called before setContentView; Android throws if content
        // was already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(JR.layout("joyple_dialog"));

        _layoutBtn1 = findViewById(JR.id("joyple_dialog_confirm_1_layout"));
        _layoutBtn2 = findViewById(JR.id("joyple_dialog_confirm_2_layout"));

        _btnConfirm1 = findViewById(JR.id("joyple_dialog_confirm_1_btn"));
        _btnConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_btn"));
        _btnCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_btn"));

        _txtConfirm1 = findViewById(JR.id("joyple_dialog_confirm_1_text"));
        _txtConfirm2 = findViewById(JR.id("joyple_dialog_confirm_2_text"));
        _txtCancel2 = findViewById(JR.id("joyple_dialog_cancel_2_text"));

        _txtTitle = findViewById(JR.id("joyple_dialog_title_txt"));
        _txtMainContent = findViewById(JR.id("joyple_dialog_main_content_txt"));
        _txtSubContent = findViewById(JR.id("joyple_dialog_sub_content_txt"));

        init();
    }

    @Override
    public void setCancelable(boolean flag) {
        // Only records the flag that the click handler reads; create() calls this before show(),
        // so init can still force it to true.
        _cancelable = flag;
    }

    public static class Builder {
        private Context _context;
        private boolean _cancelable;

        private CharSequence _title;
        private CharSequence _mainContent;
        private CharSequence _subContent;

        private CharSequence _txtPositiveBtn;
        private CharSequence _txtNegativeBtn;

        private int _titleColor;
        private int _mainContentColor;
        private int _subContentColor;

        private DialogInterface.OnClickListener _positiveListener;
        private DialogInterface.OnClickListener _negativeListener;

        public Builder(Context context) {
            _context = context;
            // Dialogs are cancelable unless setCancelable(false) is called.
            _cancelable = true;
        }

        /**
         * Each call builds a new dialog from the builder's current state; touches outside the
         * dialog never cancel it.
         */
        public JoypleDialog create() {
            JoypleDialog dialog = new JoypleDialog(_context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(_titleColor, _title);
            dialog.setMainContent(_mainContentColor, _mainContent);
            dialog.setSubContent(_subContentColor, _subContent);
            dialog.setCancelable(_cancelable);
            dialog.setPositiveListener(_txtPositiveBtn, _positiveListener);
            dialog.setNegativeListener(_txtNegativeBtn, _negativeListener);
            return dialog;
        }

        public Builder setTitle(CharSequence title) {
            // -1 tells init to keep the layout's title color.
            return setTitle(-1 , title);
        }

        public Builder setTitle(@ColorInt int color, CharSequence title) {
            _titleColor = color;
            _title = title;
            return this;
        }

        public Builder setMainContent(CharSequence mainContent) {
            return setMainContent(-1, mainContent);
        }

        public Builder setMainContent(@ColorInt int color, CharSequence mainContent) {
            _mainContentColor = color;
            _mainContent = mainContent;
            return this;
        }

        public Builder setSubContent(CharSequence subContent) {
            return setSubContent(-1, subContent);
        }

        public Builder setSubContent(@ColorInt int color, CharSequence subContent) {
            _subContentColor = color;
            _subContent = subContent;
            return this;
        }

        /**
         * A null text keeps the layout's default button label.
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            return setPositiveButton(null, listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            _txtPositiveBtn = text;
            _positiveListener = listener;
            return this;
        }

        /**
         * The listener receives 0; if no positive listener is set, the single confirm button also
         * calls it.
         */
        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            return setNegativeButton(null, listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            _txtNegativeBtn = text;
            _negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean flag) {
            _cancelable = flag;
            return this;
        }

    }
}
