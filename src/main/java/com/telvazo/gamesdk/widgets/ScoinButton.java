/*
 * A button that can show its text in upper case through a custom textUpperAll attribute, and that
 * hands its XML attributes to AttributeApplier outside the layout editor. The transformation uses
 * the locale that was active when the button was built.
 */
package com.telvazo.gamesdk.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.telvazo.gamesdk.R;

import attributes.AttributeApplier;

import java.util.Locale;

public class ScoinButton extends AppCompatButton {
    public ScoinButton(Context context) {
        super(context);
    }

    public ScoinButton(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor with the default button style. That
        // constructor already calls AttributeApplier, so the call below makes it run a second time
        // for buttons inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }

    public ScoinButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // textUpperAll 속성을 읽는다
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScoinButton, defStyleAttr, 0);
        // Defaults to false when the attribute is absent; the TypedArray has to be recycled once
        // it has been read.
        boolean textUpperAll = a.getBoolean(R.styleable.ScoinButton_textUpperAll, false);
        a.recycle();

        if (textUpperAll) {
            // The change affects only the displayed text; getText still returns the original
            // casing.
            setTransformationMethod(new UpperCaseTransformationMethod(context));
        }
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }

    private static class UpperCaseTransformationMethod implements TransformationMethod {
        private final Locale locale;

        public UpperCaseTransformationMethod(Context context) {
            // The locale is captured once, so a later configuration change does not affect buttons
            // that already exist.
            this.locale = context.getResources().getConfiguration().locale;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Example: "login" is shown as "LOGIN". The locale affects letters whose upper case
            // depends on the language, such as the Turkish dotted i.
            return (source != null) ? source.toString().toUpperCase(locale) : null;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        }
    }
}
