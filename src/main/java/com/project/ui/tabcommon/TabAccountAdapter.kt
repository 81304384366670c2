/*
 * Supplies title views and the underline indicator for a tab strip: setTitles fixes the tab count,
 * getTitleView builds one colored 16sp title per index whose click is forwarded to the optional
 * OnTabClickListener, and getIndicator draws a rounded line sized to the title text.
 */
package com.project.ui.tabcommon

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import com.common.utils.ViewUtils
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.project.R

class TabAccountAdapter : CommonNavigatorAdapter() {

    /**
     * Null until setTitles is called, which makes getCount return 0; getTitleView dereferences it
     * with !!, so titles must be set before any tab is built and index must be within its size.
     */
    private var titles: List<String>? = null

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    override fun getCount(): Int {
        return titles?.size ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ColorTransitionPagerTitleView(context)
        simplePagerTitleView.text = titles!![index]
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.selector_hint_color)
        simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.blue_press)
        // Each listener captures its own index, so the listener receives the tapped tab's
        // position; with no listener set, the click does nothing.
        simplePagerTitleView.setOnClickListener {
            if (onTabClickListener != null) {
                onTabClickListener!!.onTabClick(index)
            }
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // Separate start and end interpolators, accelerating and decelerating with factor 1.6,
        // time the two ends of the line differently as it moves between tabs.
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(1.6f)
        indicator.lineHeight = ViewUtils.dp2px(1.5f)
        indicator.roundRadius = ViewUtils.dp2px(1f)
        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
        indicator.setColors(ContextCompat.getColor(context, R.color.blue_press))
        return indicator
    }

    private var onTabClickListener: OnTabClickListener? = null
    fun setOnTabClickListener(listener: OnTabClickListener?) { onTabClickListener = listener }

    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }

}
