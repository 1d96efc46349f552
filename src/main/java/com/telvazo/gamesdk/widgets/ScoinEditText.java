/*
 * An AppCompat edit text that, outside the layout editor, passes its XML attributes to
 * AttributeApplier; the single-argument constructor has no attributes and skips it.
 */
package com.telvazo.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import attributes.AttributeApplier;

public class ScoinEditText extends AppCompatEditText {

    public ScoinEditText(Context context) {
        super(context);
    }

    public ScoinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }

    public ScoinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }
}
