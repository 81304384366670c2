/*
 * Shows at most three square images in a single row of equal thirds, reusing NineGridView's
 * adapter and pool handling but replacing both measure and layout. Because the limit is 3,
 * setAdapter never picks the two-column case.
 */
package com.project.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一行最多三张的等宽方形图片。
 */
public class ThreeGridView extends NineGridView {

    private static final int MAX_COUNT = 3;

    public ThreeGridView(Context context) {
        this(context, null);
    }

    public ThreeGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int maxCount() {
        return MAX_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        // For example, a content width of 300 with a spacing of 12 gives (300 - 24) / 3 = 92 per
        // cell, even when fewer than three images are shown.
        cellSize = Math.max((contentWidth - spacing * (MAX_COUNT - 1)) / MAX_COUNT, 0);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // An empty row measures to zero height, padding included.
        int height = getChildCount() > 0 ? cellSize + getPaddingTop() + getPaddingBottom() : 0;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + i * (cellSize + spacing);
            getChildAt(i).layout(left, getPaddingTop(), left + cellSize, getPaddingTop() + cellSize);
        }
    }

    /**
     * Extends the parent listener, so an implementation can be passed to setOnImageClickListener.
     */
    public interface OnImageClickListener extends NineGridView.OnImageClickListener {
    }
}
