package com.project.widget.ninegrid;

import android.view.View;

/**
 * cacheView lets an implementation refill an existing view instead of inflating a new one.
 */
public interface NineGridAdapter<T> {
    /**
     * Get grid item's count.
     *
     * @return Grid item's count.
     */
    int getCount();

    /**
     * Get grid item's data object.
     *
     * @param position position
     * @return Grid item's data object.
     */
    T getItem(int position);

    /**
     * Get grid item's view.
     *
     * @param position  position
     * @param cacheView CacheView.
     * @return Grid item's view.
     */
    View getView(int position, View cacheView);
}
