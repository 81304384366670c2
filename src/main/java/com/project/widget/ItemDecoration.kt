/*
 * Draws a vertical timeline in the left gutter of a RecyclerView. Each visible child gets a dot, a
 * line segment from the child's top down to the dot, and a segment from the dot down to the
 * child's bottom. getItemOffsets reserves the gutter. Sizes start as dp defaults and are then
 * replaced by nonzero values from DecorationBuild. mTotalSize must equal the adapter's item count
 * for the last item's bottom segment to be recognised.
 */
package com.project.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.utils.ViewUtils
import com.project.R

class ItemDecoration(context: Context, private var build: DecorationBuild?) : RecyclerView.ItemDecoration() {
    private val mPaint: Paint = Paint()
    private var drawFirstTopLine = false //第一个Item是否绘制顶部线
    private var drawLastBottomLine = false //最后一个Item是否绘制底部线
    private var mMarginLeftLine = 0f //Item绘制左边线距离左边的距离
    private var mMarginRightLine = 0f //竖线距离左边的距离
    private var mMarginTopCircle = 0f //圆点距离Item顶部边距
    private var mCircleRadius = 0f //圆点半径
    /**
     * With no build, or a size of 0, this stays 0. The last-item test then compares against -1, so
     * every item draws its bottom segment.
     */
    private var mTotalSize = 0

    init {
        mMarginLeftLine = ViewUtils.dp2px(15f)
        mMarginRightLine = ViewUtils.dp2px(8f)
        mMarginTopCircle = ViewUtils.dp2px(13f)
        mCircleRadius = ViewUtils.dp2px(3f)
        mPaint.color = ContextCompat.getColor(context, R.color.blue)
        mPaint.isAntiAlias = true
        mPaint.strokeWidth = ViewUtils.dp2px(1f)
        initBuildConfig()
    }

    private fun initBuildConfig() {
        build?.let {
            mMarginLeftLine = formatValue(mMarginLeftLine, it.marginLeftLine)
            mMarginRightLine = formatValue(mMarginRightLine, it.marginRightLine)
            mMarginTopCircle = formatValue(mMarginTopCircle, it.marginTopCircle)
            mCircleRadius = formatValue(mCircleRadius, it.circleRadius)
            // The size goes through the Float version of formatValue and back to Int, so a size of
            // 0 keeps the current 0.
            mTotalSize = formatValue(mTotalSize.toFloat(), it.size.toFloat()).toInt()
            // When build is null, both flags stay false, so position 0 skips its top segment.
            drawFirstTopLine = !it.hideTop
            drawLastBottomLine = !it.hideBottom
        }
    }


    // 0 means "not set", so the default value is kept
    private fun formatValue(originValue: Float, targetValue: Float): Float {
        // Example: the default left margin with a target of 0f stays at 15dp in px. A target of
        // 20f, or any negative value, replaces it.
        return if (targetValue != 0f) targetValue else originValue
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val childCount = parent.childCount
        var i = 0
        while (i < childCount) {
            val child = parent.getChildAt(i)
            val index = parent.getChildAdapterPosition(child)
            // The dot's centre sits mMarginRightLine to the left of the child's left edge. With
            // the defaults that is 8dp into the 23dp gutter.
            val r_x = child.left - mMarginRightLine
            val r_y = child.top + mMarginTopCircle
            c.drawCircle(r_x, r_y, mCircleRadius, mPaint)
            //绘制第一个竖线
            if (index != 0 || drawFirstTopLine && index == 0) {
                //线的起始坐标
                val top_start_y = child.top.toFloat()
                //线的结束坐标
                val top_end_y = r_y - mCircleRadius
                // This segment is skipped only for adapter position 0 when drawFirstTopLine is
                // false. It stops at the top of the dot, so it does not cross the dot.
                c.drawLine(r_x, top_start_y, r_x, top_end_y, mPaint)
            }
            //绘制最后一个竖线
            if (index != mTotalSize - 1 || drawLastBottomLine && index == mTotalSize - 1) {
                //线的起始坐标
                val bottom_start_y = r_y + mCircleRadius
                //线的结束坐标
                val bottom_end_y = child.bottom.toFloat()
                // This segment is skipped only for position mTotalSize - 1 when drawLastBottomLine
                // is false. It starts at the bottom of the dot.
                c.drawLine(r_x, bottom_start_y, r_x, bottom_end_y, mPaint)
            }
            i++
        }
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // The gutter is left margin plus dot offset, 15 + 8 = 23dp with the defaults, truncated to
        // whole pixels. The other sides get no offset.
        outRect.left = (mMarginLeftLine + mMarginRightLine).toInt()
    }

}
