/*
 * Paints a white block from the higher of the edit text's and button's tops down the view, as wide
 * as the edit text's right edge. It skips drawing for one frame after that top moves down.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class DrawingView extends View {

	int lastTop = 0;
	int lastRight = 0;
	Button button;
	EditText editText;
	

	public DrawingView(Context context) {
		super(context);
	}


	@Override
	protected void onDraw(Canvas canvas) {

            super.onDraw(canvas);

            Paint mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            // 88888 is used for both top and right while no edit text is set.
            int bot = 88888;
            int leftButtonTopRight = 88888;
            
            // Once editText is set, button must be set too, since its top is read here.
            if (editText != null){
                if(editText.getTop() < button.getTop())
                    bot = editText.getTop();
                else
                    bot = button.getTop();

                leftButtonTopRight = editText.getRight();
            }
            
            // In full-screen mode the rectangle's top and bottom are equal, so no area is filled.
            if(KeyboardActivity.fullScreen)
                canvas.drawRect(0, 10, 10, 10, mPaint);
            else{
                if(lastTop!=bot || lastRight!=leftButtonTopRight){
                    lastRight = leftButtonTopRight;
                    // when the area moved down, skip drawing this frame
                    if(lastTop < bot){
                        lastTop = bot;
                        return;
                    }
                    lastTop = bot;
                    canvas.drawRect(0, lastTop, lastRight, 9999, mPaint);
                }else{
                    canvas.drawRect(0, lastTop, lastRight, 9999, mPaint);
                }
            }  
  }
        
        public void SetButton(Button b){
            this.button = b;
        }
        
        public void SetEditText(EditText e){
            this.editText = e;
        }
}
