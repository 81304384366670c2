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
 * 一行最多三张的等宽方形图片。
 */
public class ThreeGridView extends ViewGroup {

    private static final int MAX_COUNT = 3;

    private NineGridAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private final List<ImageView> imageViews = new ArrayList<>();
    private final int spacing;
    private int cellSize;

    public ThreeGridView(Context context) {
        this(context, null);
    }

    public ThreeGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public NineGridAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViews();
        imageViews.clear();
        if (adapter == null) {
            requestLayout();
            return;
        }
        int count = Math.min(adapter.getCount(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            View child = adapter.getView(i, i < oldViews.size() ? oldViews.get(i) : null);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
            addView(child);
            if (child instanceof ImageView) {
                imageViews.add((ImageView) child);
            }
        }
        requestLayout();
    }

    public OnImageClickListener getOnImageClickListener() {
        return onImageClickListener;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        cellSize = Math.max((contentWidth - spacing * (MAX_COUNT - 1)) / MAX_COUNT, 0);
        int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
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

    public interface OnImageClickListener {
        void onImageClick(int position, View v);
    }
}
