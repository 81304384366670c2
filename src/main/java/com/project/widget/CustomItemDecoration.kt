/*
 * Adds a vertical gap below list items and can paint it in a color. getItemOffsets reserves
 * marginWidthPx of bottom space for each item past adapter position 0. onDraw fills a rectangle of
 * that height under each laid-out child, spanning between the list's horizontal paddings, using
 * the paint made in init. When marginColor is left at Color.WHITE no paint is made, and only the
 * empty gap remains.
 */
package com.project.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import com.common.utils.ViewUtils

/**
 * 自定义RecyclerView Item Decoration
 *
 * @param context            上下文
 * @param marginWidthDp      分割线宽度  例如：5
 * @param marginColor        分割线颜色  例如：R.color.white
 */
class CustomItemDecoration(context: Context, marginWidthDp: Int,
                           @ColorRes marginColor: Int = Color.WHITE) : RecyclerView.ItemDecoration() {
    private var marginWidthPx = ViewUtils.dp2px(marginWidthDp.toFloat()).toInt()
    private var dividerPaint: Paint? = null

    init {
        // Color.WHITE serves as the no-color marker; any other value is resolved as a color
        // resource.
        if (marginColor != Color.WHITE) {
            dividerPaint = Paint()
            dividerPaint?.color = ContextCompat.getColor(context, marginColor)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A child with no known position gets NO_POSITION (-1), so, like position 0, it gets no
        // gap.
        val itemPosition = parent?.getChildAdapterPosition(view) ?: 0
        if (itemPosition > 0)
            outRect?.bottom = marginWidthPx
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        //ItemDecoration还允许你自定义间距的样式。
        dividerPaint?.apply c@{
            parent?.apply p@{
                val childCount = childCount
                val left = paddingLeft.toFloat()
                val right = (width - paddingRight).toFloat()
                for (i in 0 until childCount) {
                    val child = getChildAt(i)
                    // The rectangle runs from each child's bottom down by marginWidthPx; onDraw
                    // paints before the children, so item views cover it wherever they overlap.
                    c?.drawRect(left, child.bottom.toFloat(), right, (child.bottom + marginWidthPx).toFloat(), this@c)
                }
            }
        }
    }
}
