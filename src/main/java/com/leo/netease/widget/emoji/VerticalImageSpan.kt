/*
 * Draws an image span centred on the vertical middle of the text: getSize stretches the line's
 * font metrics around that middle, and draw moves the canvas by the same offset from the baseline.
 */
package com.leo.netease.widget.emoji

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 与文字垂直居中对齐的 ImageSpan（用于表情）
 */
class VerticalImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val fontFm = paint.fontMetricsInt
            val fontHeight = fontFm.descent - fontFm.ascent
            val drawableHeight = rect.bottom - rect.top
            // With ascent -40, descent 10 and a 60 px drawable, the centre is -15 and the line
            // metrics become -45 to 15.
            val centerY = fontFm.ascent + fontHeight / 2
            fm.ascent = centerY - drawableHeight / 2
            fm.top = fm.ascent
            fm.descent = centerY + drawableHeight / 2
            fm.bottom = fm.descent
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        val fontFm = paint.fontMetricsInt
        // The same offset as in getSize; in that example y + 10 - 25 - 30 puts the drawable's top
        // at y - 45.
        val transY = y + fontFm.descent - (fontFm.descent - fontFm.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2
        canvas.translate(x, transY.toFloat())
        drawable.draw(canvas)
        canvas.restore()
    }
}
