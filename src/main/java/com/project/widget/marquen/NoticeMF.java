/*
 * Turns each marquee string into a new TextView with white 15 sp text, built with the context
 * inherited from MarqueeFactory.
 */
package com.project.widget.marquen;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public class NoticeMF extends MarqueeFactory<TextView, String> {

    public NoticeMF(Context mContext) {
        super(mContext);
    }

    @Override
    public TextView generateMarqueeItemView(String data) {
        TextView mTView = new TextView(mContext);
        mTView.setTextColor(Color.WHITE);
        mTView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTView.setText(data);
        return mTView;
    }

}
