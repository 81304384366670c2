// Stand-in for ConvenientBanner's OnPageChangeListener: scroll events of the banner's RecyclerView and the
// selected page (index into the page data).
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
