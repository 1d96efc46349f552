/*
 * Image view that clips its drawing to a rectangle with separately set corner radii. The four
 * radii are read once from XML attributes when the view is built. Every draw then rebuilds one
 * shared path from the current size and clips the canvas to it before the image is drawn.
 */
package com.galvano.platform.survey.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.galvano.platform.survey.R

/**
 * View that supports corner radius.
 */
class RadiusImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    /**
     * Radii in pixels, converted from the XML dimension; 0 means a square corner.
     */
    private var cornerRadiusTopLeft = 0f
    private var cornerRadiusTopRight = 0f
    private var cornerRadiusBottomLeft = 0f
    private var cornerRadiusBottomRight = 0f

    private val path = Path()

    init {
        context.theme.obtainStyledAttributes(attrs, R.styleable.RadiusImageView, 0, 0).apply {
            try {
                cornerRadiusTopLeft =
                    getDimension(R.styleable.RadiusImageView_cornerRadiusTopLeft, 0f)
                cornerRadiusTopRight =
                    getDimension(R.styleable.RadiusImageView_cornerRadiusTopRight, 0f)
                cornerRadiusBottomLeft =
                    getDimension(R.styleable.RadiusImageView_cornerRadiusBottomLeft, 0f)
                cornerRadiusBottomRight =
                    getDimension(R.styleable.RadiusImageView_cornerRadiusBottomRight, 0f)
            } finally {
                // Recycling in finally returns the TypedArray even if a lookup throws.
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        // The path is reused across draws, so without a reset each frame would add another rounded
        // rect.
        path.reset()

        val rect = RectF(0f, 0f, width, height)
        // Pairs of x and y radii per corner, clockwise from top-left, so an 8px top-left corner
        // sets radii[0] and radii[1] to 8 and draws a circular arc.
        val radii = FloatArray(8)
        radii[0] = cornerRadiusTopLeft
        radii[1] = cornerRadiusTopLeft
        radii[2] = cornerRadiusTopRight
        radii[3] = cornerRadiusTopRight
        radii[4] = cornerRadiusBottomRight
        radii[5] = cornerRadiusBottomRight
        radii[6] = cornerRadiusBottomLeft
        radii[7] = cornerRadiusBottomLeft

        path.addRoundRect(rect, radii, Path.Direction.CW)
        // Clipping before super.onDraw confines the image to the rounded shape.
        canvas.clipPath(path)

        super.onDraw(canvas)
    }

}
