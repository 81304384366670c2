/*
 * Shows its image clipped to 6 dp rounded corners, rebuilding the clip path from the current size
 * on every draw.
 */
package com.leo.netease.widget.massagebubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue

/**
 * 聊天图片消息的气泡图片：按圆角矩形裁剪显示
 */
class BubbleImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, resources.displayMetrics)
    private val clipPath = Path()
    private val rect = RectF()

    init {
        // Runs after the superclass constructor, so centre-crop replaces any scaleType set in the
        // layout XML.
        scaleType = ScaleType.CENTER_CROP
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Saving and restoring keeps the rounded clip off anything drawn later on this canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
