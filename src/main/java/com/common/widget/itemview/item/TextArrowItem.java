/*
 * Provides the TEXT_ARROW row, which has the configured right text followed by the arrow. The
 * arrow still depends on an arrow drawable being set.
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * A row with a title, a right text and the arrow.
 */
public class TextArrowItem extends BaseItem {

    private TextView rightTextView;

    public TextArrowItem(Context context, ConfigAttrs attrs, int position) {
        // Passing true asks BaseItem for the arrow, with the normal row height.
        super(context, attrs, position, attrs.getItemHeight(), true);
    }

    @Override
    View createRightView(Context context, int position) {
        rightTextView = createRightText(context, position);
        return rightTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
