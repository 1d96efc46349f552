/*
 * A text view whose right compound drawable acts as a tappable action icon. Touches inside the
 * icon's horizontal span are consumed and never reach the text view. A finger lifted there calls
 * the listener, if one is set. Outside the layout editor, the XML attributes are passed to
 * AttributeApplier.
 */
package com.telvazo.gamesdk.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import attributes.AttributeApplier;

import ui.style.ActionIconListener;

public class ScoinTextView extends AppCompatTextView {
    /**
     * Captured when the superclass constructor has finished, so it reflects a right drawable set
     * from XML until setActionIconId replaces it.
     */
    private Drawable actionIcon = getCompoundDrawables()[2];
    private ActionIconListener listener;
    /**
     * -1 means no icon has been chosen through setActionIconId; getActionIconId returns it until
     * then.
     */
    private int actionIconId = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null && actionIcon != null) {
            float x = event.getX();
            // Example: width 300, right padding 10 and icon width 40 make x above 250 the icon
            // zone, over the full height of the view.
            boolean action = x > (getWidth() - getPaddingRight() - actionIcon.getIntrinsicWidth());
            boolean isEventUp = event.getAction() == MotionEvent.ACTION_UP;
            if (action) {
                if (isEventUp) {
                    if (listener != null) {
                        listener.onActionIconClick(this);
                    }
                }
                // Every event in the zone is consumed, not just the up event, so the text view
                // never sees that gesture.
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public int getActionIconId() {
        return actionIconId;
    }

    public void setActionIconId(int actionIconId) {
        this.actionIconId = actionIconId;
        Drawable[] drawables = getCompoundDrawables();
        // The id has to name a drawable resource; the left, top and bottom drawables are kept as
        // they are.
        Drawable right = getResources().getDrawable(actionIconId);
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], right, drawables[3]);
        actionIcon = getCompoundDrawables()[2];
    }

    public ScoinTextView(Context context) {
        super(context);
    }

    public ScoinTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }

    public ScoinTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            AttributeApplier.apply(attrs, this);
        }
    }

    public void setListener(ActionIconListener listener) {
        this.listener = listener;
    }
}
