/*
 * Drives KeyboardActivity under Robolectric and checks what its drawing view paints through the
 * shadow canvas's rect history. open builds the activity with the "fullScreen" extra and returns
 * the content root, whose first three children the tests take as the drawing view, edit box and
 * button. draw renders a view on a new canvas each time, so each shadow holds one frame's rects.
 * The first test checks the skipped frame, then the white area and its bounds, then an upward
 * move; the second checks that full screen leaves no area.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** The soft-input screen: its drawing view paints the area of the edit box and its button. */
@RunWith(RobolectricTestRunner.class)
public class DrawingViewTest {

    private ViewGroup open(boolean fullScreen) {
        KeyboardActivity keyboard = Robolectric.buildActivity(KeyboardActivity.class,
                new Intent().putExtra("fullScreen", fullScreen)).setup().get();
        return (ViewGroup) ((ViewGroup) keyboard.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * A new canvas per call, so the history holds only this frame.
     */
    private static ShadowCanvas draw(View view) {
        Canvas canvas = new Canvas();
        view.draw(canvas);
        return shadowOf(canvas);
    }

    @Test
    public void paintsBehindTheEditBoxOnceItHasSettled() {
        ViewGroup root = open(false);
        View drawing = root.getChildAt(0);
        View edit = root.getChildAt(1);
        View button = root.getChildAt(2);
        // The area starts at whichever of the edit box and button sits higher.
        int top = Math.min(edit.getTop(), button.getTop());

        // The area moved down from the top: that frame is skipped.
        assertEquals(0, draw(drawing).getRectPaintHistoryCount());
        ShadowCanvas.RectPaintHistoryEvent rect = draw(drawing).getLastDrawnRect();
        assertEquals(Color.WHITE, rect.paint.getColor());
        assertEquals(top, rect.top, 0);
        assertEquals(edit.getRight(), rect.right, 0);
        assertEquals(9999, rect.bottom, 0);

        // Moving up (a taller keyboard) is drawn at once.
        edit.layout(edit.getLeft(), top - 200, edit.getRight(), edit.getBottom() - 200);
        assertEquals(top - 200, draw(drawing).getLastDrawnRect().top, 0);
    }

    @Test
    public void fullScreenKeyboardLeavesTheGameUnpainted() {
        ViewGroup root = open(true);
        ShadowCanvas.RectPaintHistoryEvent rect = draw(root.getChildAt(0)).getLastDrawnRect();
        // No area: the last rect drawn has no height.
        assertFalse(rect.bottom > rect.top);
    }
}
