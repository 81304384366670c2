/*
 * Lays out image cells as a grid of squares, limited to maxCount(). setAdapter rebuilds the
 * children: the current children go into a pool, the adapter fills each position and may reuse a
 * pooled view, taps are forwarded with their position, and ImageView children are recorded in
 * order. onMeasure sizes the cells from the width and the child count, and onLayout places
 * children row by row using the column count chosen in setAdapter. Subclasses can change the limit
 * and both passes through maxCount and the protected spacing and cellSize fields.
 */
package com.project.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：1 张时显示大图，4 张时两列，其余三列，最多 9 张；子 View 由 NineGridAdapter 提供并复用。
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineGridAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private final List<ImageView> imageViews = new ArrayList<>();
    /**
     * Holds children detached by setAdapter, so the next adapter can be handed a view to reuse.
     */
    private final SimpleWeakObjectPool<View> viewPool = new SimpleWeakObjectPool<>(MAX_COUNT);
    protected final int spacing;
    /**
     * Chosen by setAdapter: 2 for exactly four items, so they form a 2x2 block, otherwise 3.
     */
    private int columns = 3;
    /**
     * Written by onMeasure and read by onLayout, so placement uses the size from the last measure
     * pass.
     */
    protected int cellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 4dp gap is converted to whole pixels, truncated.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public NineGridAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        // Children are pooled before removeAllViews so that adapter.getView below can get them
        // back.
        for (int i = 0; i < getChildCount(); i++) {
            viewPool.put(getChildAt(i));
        }
        removeAllViews();
        imageViews.clear();
        if (adapter == null) {
            requestLayout();
            return;
        }
        // Items past the limit are not shown; ThreeGridView lowers the limit to 3.
        int count = Math.min(adapter.getCount(), maxCount());
        columns = count == 4 ? 2 : 3;
        for (int i = 0; i < count; i++) {
            final int position = i;
            final View child = adapter.getView(i, viewPool.get());
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after setAdapter
                    // still receives taps.
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
            addView(child);
            // Only ImageView children are recorded, so getImageViews lists only those.
            if (child instanceof ImageView) {
                imageViews.add((ImageView) child);
            }
        }
        requestLayout();
    }

    /** How many pictures the grid shows at most. */
    protected int maxCount() {
        return MAX_COUNT;
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    /**
     * 当前显示的图片控件，按位置排列（用于大图浏览的转场）。
     */
    public List<ImageView> getImageViews() {
        return imageViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (count == 1) {
            // A single image gets a larger square, two thirds of the content width; for example,
            // 300px becomes 200px.
            cellSize = contentWidth * 2 / 3;
            height += cellSize;
        } else if (count > 1) {
            // Cells are always a third of the row, even with two columns; for example, a content
            // width of 300 with a spacing of 12 gives (300 - 24) / 3 = 92.
            cellSize = (contentWidth - spacing * 2) / 3;
            // Rounds up, so 5 items in 3 columns take 2 rows, giving a height of 92 * 2 + 12 = 196
            // plus padding.
            int rows = (count + columns - 1) / columns;
            height += cellSize * rows + spacing * (rows - 1);
        }
        // With no children, cellSize keeps its old value and the height is padding only; the max
        // with 0 keeps a negative size out of the spec.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(cellSize, 0), MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // With four items and 2 columns, the 2x2 block sits at the left and leaves the third
            // cell's width empty.
            int row = i / columns;
            int column = i % columns;
            int left = getPaddingLeft() + column * (cellSize + spacing);
            int top = getPaddingTop() + row * (cellSize + spacing);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }
}
