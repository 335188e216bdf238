/*
 * Draws one fixed string with a single Paint whose color and text size come from the resource
 * manager at construction. Alpha and color filter calls change that same Paint, so they apply to
 * every later draw, and the intrinsic width tracks the measured text.
 */
package com.zenlano.android.ui.resources

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import com.zenlano.android.manager.ResourceManager
import com.zenlano.android.ui.controls.R

/**
 * Custom drawable that allows us to display text
 */
class TextDrawable(
    private val text: String,
    resourceManager: ResourceManager
) : Drawable() {
    private val paint = Paint()

    override fun draw(canvas: Canvas) {

        // The text starts at x 0 with its baseline at a tenth of the clip height, so a 200-pixel
        // clip draws at y 20.
        canvas.drawText(
            text, 0f, canvas.clipBounds.height().toFloat() / 10,
            paint
        )
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        return paint.measureText(text).toInt()
    }


    init {
        paint.color = resourceManager.getColor(R.color.text_input)
        paint.textSize = resourceManager.getDimen(R.dimen.text_normal).toFloat()
    }
}
