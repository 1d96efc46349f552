package com.MineRio.softInput;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * The soft-input plug-in's screen over the game: an edit box with its button at the bottom, and
 * behind them a {@link DrawingView} that paints the area they take. Started with the boolean extra
 * "fullScreen" (the keyboard covers the screen with its own edit box), that area is not painted.
 */
public class KeyboardActivity extends Activity {

    /** Whether the current keyboard takes the whole screen. */
    public static boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen = getIntent().getBooleanExtra("fullScreen", false);
        int buttonWidth = Math.round(96 * getResources().getDisplayMetrics().density);

        EditText editText = new EditText(this);
        Button button = new Button(this);
        button.setText(android.R.string.ok);
        button.setOnClickListener(v -> finish());

        DrawingView drawingView = new DrawingView(this);
        drawingView.SetEditText(editText);
        drawingView.SetButton(button);

        // The edit box and the button share the drawing view's parent, so their bounds are in its
        // coordinates.
        FrameLayout root = new FrameLayout(this);
        root.addView(drawingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams edit = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        edit.rightMargin = buttonWidth;
        root.addView(editText, edit);
        root.addView(button, new FrameLayout.LayoutParams(buttonWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setContentView(root);
        editText.requestFocus();
    }
}
