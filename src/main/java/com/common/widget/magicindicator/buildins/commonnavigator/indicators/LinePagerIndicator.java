/*
 * Draws a rounded bar that follows the pager from title to title. The host hands over title bounds
 * through onPositionDataProvide; each onPageScrolled call then moves the bar's left and right
 * edges between the current and next title, blends its colour when colours are set, and
 * invalidates. onDraw only adds the vertical placement, so nothing shows until position data has
 * arrived and a scroll callback has set the edges. Setters for mode, height, radius and clip mode
 * do not redraw by themselves.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.common.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A line under the selected title that slides along with the pager. In clip mode it becomes a
 * block centred behind the title instead.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    /**
     * Separate interpolators for the left and right edges let the bar stretch and shrink while it
     * moves.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float roundRadius;
    private boolean clipMode;
    /**
     * Colours are chosen by page position modulo their count; when the list is empty the paint
     * keeps its current colour.
     */
    private final List<Integer> colors = new ArrayList<>();
    private List<PositionData> positionDataList = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Left and right come from onPageScrolled, top and bottom from onDraw; all start at zero, so
     * the bar has no width before the first scroll.
     */
    private final RectF lineRect = new RectF();
    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without title positions there is nothing to follow.
        if (positionDataList.isEmpty()) {
            return;
        }
        // Clip mode centres the bar vertically, otherwise it sits on the bottom edge: in a 40px
        // view a 30px bar gets top 5, a 6px bar top 34.
        float top = clipMode ? (getHeight() - lineHeight) / 2 : getHeight() - lineHeight;
        lineRect.top = top;
        lineRect.bottom = top + lineHeight;
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList.isEmpty()) {
            return;
        }
        int last = positionDataList.size() - 1;
        // Both indices are clamped into the list, so on the last of 3 titles (position 2) current
        // and next are the same and the bar stays put.
        PositionData current = positionDataList.get(Math.min(Math.max(position, 0), last));
        PositionData next = positionDataList.get(Math.min(Math.max(position + 1, 0), last));
        float fromLeft = mode == MODE_WRAP_CONTENT ? current.contentLeft : current.left;
        float fromRight = mode == MODE_WRAP_CONTENT ? current.contentRight : current.right;
        float toLeft = mode == MODE_WRAP_CONTENT ? next.contentLeft : next.left;
        float toRight = mode == MODE_WRAP_CONTENT ? next.contentRight : next.right;
        // Each edge moves from the current title toward the next: left 0 to left 100 at offset 0.5
        // with a linear interpolator gives 50.
        lineRect.left = fromLeft + (toLeft - fromLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = fromRight + (toRight - fromRight) * endInterpolator.getInterpolation(positionOffset);
        if (!colors.isEmpty()) {
            // With two colours and position 3 the bar blends from colours[1] toward colours[0];
            // Math.abs keeps the index non-negative.
            int from = colors.get(Math.abs(position) % colors.size());
            int to = colors.get(Math.abs(position + 1) % colors.size());
            paint.setColor((Integer) argbEvaluator.evaluate(positionOffset, from, to));
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The caller's list is kept, not copied, and is used from the next onPageScrolled on.
        positionDataList = dataList;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // Null falls back to linear so onPageScrolled always has an interpolator to call.
        this.startInterpolator = startInterpolator != null ? startInterpolator : new LinearInterpolator();
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator != null ? endInterpolator : new LinearInterpolator();
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * Clip mode draws the line as a block centred behind the title, for titles that colour the
     * part it covers.
     */
    public void setClipMode(boolean clipMode) {
        this.clipMode = clipMode;
    }

    /**
     * One colour, or one per title (blended while sliding between them).
     */
    public void setColors(int... colors) {
        // Replaces earlier colours; the first is applied at once so the bar is coloured before any
        // scroll.
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
        if (!this.colors.isEmpty()) {
            paint.setColor(this.colors.get(0));
        }
    }
}
