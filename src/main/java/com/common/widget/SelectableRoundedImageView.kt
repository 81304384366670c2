package com.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.util.TypedValue

/**
 * An ImageView whose four corners can each be rounded by its own radius.
 */
class SelectableRoundedImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /** Radii in px as Path wants them: x and y of top-left, top-right, bottom-right, bottom-left. */
    private val radii = FloatArray(8)
    private val clipPath = Path()
    private val rect = RectF()

    /**
     * Sets the corner radii in dp: top-left, top-right, bottom-right, bottom-left.
     */
    fun setCornerRadiiDP(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        val corners = floatArrayOf(leftTop, rightTop, rightBottom, leftBottom)
        for (i in corners.indices) {
            val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, corners[i], resources.displayMetrics)
            radii[2 * i] = px
            radii[2 * i + 1] = px
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (radii.all { it == 0f }) {
            super.onDraw(canvas)
            return
        }
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(rect, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
