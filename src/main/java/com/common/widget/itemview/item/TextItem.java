/*
 * Provides the TEXT row, which has a title and the configured right text. This row never has an
 * arrow.
 */
package com.common.widget.itemview.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.common.widget.itemview.config.ConfigAttrs;

/**
 * A row with a title and a right text.
 */
public class TextItem extends BaseItem {

    private TextView rightTextView;

    public TextItem(Context context, ConfigAttrs attrs, int position) {
        // Passing false means no arrow even when the config sets one, so the right text takes the
        // arrow's margin.
        super(context, attrs, position, attrs.getItemHeight(), false);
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
