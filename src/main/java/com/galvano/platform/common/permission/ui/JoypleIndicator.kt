/*
 * Shows a row of page-indicator dots as ImageViews inside this LinearLayout. crateIndicatorPanel
 * must run first: it stores the two drawable ids, creates one margin-padded ImageView per position
 * and marks position 0 as selected. selectIndicator then repaints every dot, giving the selected
 * drawable to the one at the given position and the default drawable to all the others.
 */
package com.galvano.platform.common.permission.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

class JoypleIndicator : LinearLayout {
    private lateinit var mImgIndicator: Array<ImageView?>

    private var mContext: Context? = null
    private var mDefaultIndicator = 0
    private var mSelectIndicator = 0
    /**
     * Margin in pixels applied on all four sides of each dot.
     */
    private val mItemMargin = 10

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context,attrs) {
        mContext = context
    }

    fun crateIndicatorPanel(count:Int, defaultIndicator:Int, selectIndicator:Int){

        // A single page gets no dots, so nothing is stored or added.
        if(count == 1){
            return
        }

        mDefaultIndicator = defaultIndicator
        mSelectIndicator = selectIndicator

        mImgIndicator = arrayOfNulls(count);

        for( i in 0 until count){
            var imageView = mImgIndicator.get(i)

            if(imageView == null){
                imageView = ImageView(mContext!!)
                mImgIndicator.set(i, imageView)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                params.setMargins(mItemMargin, mItemMargin, mItemMargin, mItemMargin)
                params.gravity = Gravity.CENTER

                imageView.layoutParams = params
                imageView.setImageResource(defaultIndicator)
                imageView.setTag(imageView.id, false)

                this.addView(imageView)
            }
        }

        selectIndicator(0)
    }

    /**
     * An out-of-range position matches no index, so every dot falls back to the default drawable;
     * for example, position 5 with 3 dots selects none.
     */
    public fun selectIndicator(position:Int){
        val count = mImgIndicator.size

        for( i in 0 until count){
            if(i == position){
                val imageView = mImgIndicator.get(i)
                imageView?.setImageResource(mSelectIndicator)
            }else{
                val imageView = mImgIndicator.get(i)
                imageView?.setImageResource(mDefaultIndicator)
            }
        }
    }
}
