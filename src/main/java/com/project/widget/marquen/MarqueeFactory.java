/*
 * Base for turning each data item into the View a marquee scrolls; subclasses build views with the
 * stored context.
 */
package com.project.widget.marquen;

import android.content.Context;
import android.view.View;

/**
 * 跑马灯条目工厂：由数据生成每一条滚动显示的 View。
 */
public abstract class MarqueeFactory<V extends View, E> {

    protected Context mContext;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    public abstract V generateMarqueeItemView(E data);
}
