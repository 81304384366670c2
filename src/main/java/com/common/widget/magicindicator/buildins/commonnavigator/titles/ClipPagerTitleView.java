/*
 * Draws a centred one-line title twice: once in its text colour, then in the clip colour inside a
 * clip rectangle covering a fraction of the width. The select, deselect, enter and leave callbacks
 * set that fraction and the edge it grows from, then invalidate. Its size comes from the text
 * bounds plus padding, so text and size changes request a new layout.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title drawn in its text colour, with the part the indicator covers drawn in the clip colour;
 * the covered part grows and shrinks as the pager slides.
 */
public class ClipPagerTitleView extends View implements IPagerTitleView {

    private String text = "";
    private int textColor;
    private int clipColor;
    private float clipPercent;
    private boolean leftToRight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

    public ClipPagerTitleView(Context context) {
        super(context);
        // Defaults are 16sp text and 10dp padding on the left and right.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics()));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        int width = textBounds.width() + getPaddingLeft() + getPaddingRight();
        // Height is the font's full line height, descent minus the negative ascent, plus vertical
        // padding; resolveSize keeps both sizes within the parent's limits.
        int height = (int) (paint.descent() - paint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textWidth = paint.measureText(text);
        float x = (getWidth() - textWidth) / 2;
        // Baseline that centres the line: with height 40, ascent -15 and descent 4 it is (40 - 4 +
        // 15) / 2 = 25.5.
        float y = (getHeight() - paint.descent() - paint.ascent()) / 2;
        paint.setColor(textColor);
        canvas.drawText(text, x, y, paint);
        // Saved and restored so the clip affects only the second, clip-coloured pass.
        canvas.save();
        if (leftToRight) {
            // At width 100 and clipPercent 0.3 the covered part spans 0 to 30 here, and 70 to 100
            // in the other branch.
            canvas.clipRect(0, 0, getWidth() * clipPercent, getHeight());
        } else {
            canvas.clipRect(getWidth() * (1 - clipPercent), 0, getWidth(), getHeight());
        }
        paint.setColor(clipColor);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        clipPercent = 1;
        invalidate();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        clipPercent = 0;
        invalidate();
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // Direction is inverted relative to onEnter, so a leaving title's covered part is anchored
        // at the opposite edge; leavePercent 0.25 leaves 0.75 covered.
        this.leftToRight = !leftToRight;
        clipPercent = 1 - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        this.leftToRight = leftToRight;
        clipPercent = enterPercent;
        invalidate();
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes empty so measuring and drawing never see null.
        this.text = text != null ? text : "";
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    /**
     * The text size in px.
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getClipColor() {
        return clipColor;
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        invalidate();
    }
}
