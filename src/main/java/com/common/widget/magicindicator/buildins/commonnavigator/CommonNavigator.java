/*
 * Implements a navigator that init rebuilds from the adapter each time the adapter is set or
 * changes, or the navigator is attached. Pager callbacks update the title views and forward to the
 * indicator. After each layout, onLayout measures every title's box and its text bounds and hands
 * them to the indicator, so the indicator can draw under the right tab. The current index and
 * offset survive rebuilds, so the selection is kept.
 */
package com.common.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.widget.magicindicator.abs.IPagerNavigator;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.common.widget.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from a CommonNavigatorAdapter, with the adapter's indicator drawn behind
 * them. In adjust mode the titles share the width equally; otherwise they keep their own width and
 * the row scrolls sideways.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    /**
     * This is read only by init. Set it before setAdapter, or call notifyDataSetChanged
     * afterwards.
     */
    private boolean adjustMode;
    private LinearLayout titleContainer;
    private HorizontalScrollView scrollView;
    private IPagerIndicator indicator;
    /**
     * The list is refilled on every layout, one entry per child of titleContainer.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();
    /**
     * Holds the last scrolled page and offset, reapplied after rebuilds and layouts.
     */
    private int currentIndex;
    private float currentOffset;

    /**
     * A change notified by the adapter rebuilds all views.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public boolean getAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    /**
     * Setting the same adapter is ignored. Otherwise the observer moves to the new adapter and the
     * views are rebuilt, and a null adapter leaves the navigator empty.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    /**
     * Drops every view and reference first, so nothing from the previous adapter survives. The
     * callbacks treat a null titleContainer as not built.
     */
    private void init() {
        removeAllViews();
        positionDataList.clear();
        indicator = null;
        titleContainer = null;
        scrollView = null;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // fillViewport stretches content that is narrower than the screen to the full width,
            // while wider content scrolls.
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The indicator is added before the titles, so the FrameLayout draws it behind them.
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so child indices then no longer match adapter
            // positions.
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        // Resets an index that is past the new count. For example, with currentIndex 4 and a count
        // shrinking to 3, selection and offset go back to 0.
        if (currentIndex >= count) {
            currentIndex = 0;
            currentOffset = 0;
        }
        selectTitles(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.left = v.getLeft();
            data.top = v.getTop();
            data.right = v.getRight();
            data.bottom = v.getBottom();
            // For a TextView, the content box is the text assumed centred in the view. For
            // example, with left 200, width 100 and text width 40, contentLeft is 230 and
            // contentRight is 270.
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                Paint paint = tv.getPaint();
                int textWidth = (int) paint.measureText(tv.getText().toString());
                int textHeight = (int) (paint.descent() - paint.ascent());
                data.contentLeft = data.left + (v.getWidth() - textWidth) / 2;
                data.contentRight = data.contentLeft + textWidth;
                data.contentTop = data.top + (v.getHeight() - textHeight) / 2;
                data.contentBottom = data.contentTop + textHeight;
            } else {
                data.contentLeft = data.left;
                data.contentTop = data.top;
                data.contentRight = data.right;
                data.contentBottom = data.bottom;
            }
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            // Places the indicator at the stored page with a pixel offset of 0, so it is right
            // after every relayout.
            indicator.onPageScrolled(currentIndex, currentOffset, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) {
            return;
        }
        currentIndex = position;
        currentOffset = positionOffset;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = titleContainer.getChildAt(i);
            if (!(v instanceof IPagerTitleView)) {
                continue;
            }
            // Only the page being left and the one to its right are told. For example, position 2
            // with offset 0.3 gives title 2 onLeave(0.3) and title 3 onEnter(0.3).
            if (i == position) {
                ((IPagerTitleView) v).onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                ((IPagerTitleView) v).onEnter(i, count, positionOffset, true);
            }
        }
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (titleContainer == null) {
            return;
        }
        selectTitles(position);
        // Centres the title in scroll mode. For example, a title at left 300 with width 100 in a
        // scroll view 400 wide scrolls to 150.
        if (scrollView != null && position < titleContainer.getChildCount()) {
            View v = titleContainer.getChildAt(position);
            scrollView.smoothScrollTo(v.getLeft() + v.getWidth() / 2 - scrollView.getWidth() / 2, 0);
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    /**
     * Callers must have built titleContainer first. The other visible caller, onPageSelected, also
     * checks for null.
     */
    private void selectTitles(int position) {
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = titleContainer.getChildAt(i);
            if (v instanceof IPagerTitleView) {
                if (i == position) {
                    ((IPagerTitleView) v).onSelected(i, count);
                } else {
                    ((IPagerTitleView) v).onDeselected(i, count);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching builds the views, so the adapter can be set before the navigator is added.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Does the same rebuild as the adapter's observer, without needing the adapter to notify.
        init();
    }
}
