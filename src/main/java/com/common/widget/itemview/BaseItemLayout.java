/*
 * Turns a ConfigAttrs into a vertical list of rows, one per title, and chooses each row's class
 * from the mode for its position. The rows keep the same config and their index, and read
 * everything else from it. The layout keeps the rows in viewList and forwards taps to one listener
 * by position. Change the config and call create again to rebuild the rows.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.common.widget.itemview.config.ConfigAttrs;
import com.common.widget.itemview.config.Mode;
import com.common.widget.itemview.item.PictureItem;
import com.common.widget.itemview.item.TextArrowItem;
import com.common.widget.itemview.item.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings-style list: create() builds one row per title of the ConfigAttrs (a TextItem,
 * TextArrowItem or PictureItem by the row's Mode), with dividers between rows. A tap on a row
 * reports its position.
 */
public class BaseItemLayout extends LinearLayout {

    private ConfigAttrs configAttrs = new ConfigAttrs();
    private final List<View> viewList = new ArrayList<>();
    private OnBaseItemClick onBaseItemClick;

    public BaseItemLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseItemLayout setConfigAttrs(ConfigAttrs configAttrs) {
        this.configAttrs = configAttrs;
        return this;
    }

    /**
     * Builds the rows again from the current ConfigAttrs.
     */
    public void create() {
        // Clearing both the views and viewList means a repeated create replaces the rows instead
        // of adding more.
        removeAllViews();
        viewList.clear();
        List<String> values = configAttrs.getValueList();
        for (int i = 0; i < values.size(); i++) {
            View item;
            Mode mode = configAttrs.getItemMode(i);
            if (mode == Mode.PICTURE) {
                item = new PictureItem(getContext(), configAttrs, i);
            } else if (mode == Mode.TEXT_ARROW) {
                item = new TextArrowItem(getContext(), configAttrs, i);
            } else {
                item = new TextItem(getContext(), configAttrs, i);
            }
            // Each listener captures its own copy of the index. The callback field is read when a
            // tap happens, so setOnBaseItemClick works whether it is called before or after
            // create.
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBaseItemClick != null) {
                        onBaseItemClick.onItemClick(position);
                    }
                }
            });
            viewList.add(item);
            addView(item);
            // Dividers go only between rows, so 3 titles give row, line, row, line, row, and one
            // title gives no divider.
            if (i < values.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(configAttrs.getLineColor());
                // The divider height is 1 px, not dp. Only its left margin comes from the config
                // in dp.
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        configAttrs.getLineMarginLeft(), getResources().getDisplayMetrics());
                addView(line, lp);
            }
        }
    }

    /**
     * The rows, by position (dividers are not included).
     */
    public List<View> getViewList() {
        // This is the live list, refilled on every create, so indices match the click positions.
        return viewList;
    }

    public void setOnBaseItemClick(OnBaseItemClick onBaseItemClick) {
        this.onBaseItemClick = onBaseItemClick;
    }

    public interface OnBaseItemClick {
        void onItemClick(int position);
    }
}
