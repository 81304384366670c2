/*
 * Pages a fixed list of prebuilt views; each page's view is also its key object, so
 * isViewFromObject compares identity and the ViewPager just adds or removes the same instances.
 */
package com.leo.netease.widget.emoji

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

/**
 * 表情外层Adapter
 */
class EmoJiContainerAdapter(private val views: List<View>) : PagerAdapter() {
    override fun getCount(): Int {
        return views.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: View, position: Int): Any {
        (container as ViewPager).addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: View, position: Int, `object`: Any) {
        (container as ViewPager).removeView(views[position])
    }
}
