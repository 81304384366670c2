/*
 * Supplies tab titles and a line indicator to a common navigator. setTitles fills the list,
 * getCount reports its size, and getTitleView builds one clipping title per index, drawn white
 * with the base color as its clip color. Title clicks go to an optional OnTabClickListener with
 * the tab index. The indicator is a white, rounded line in clip mode.
 */
package com.project.ui.three.imchat

import android.content.Context
import android.support.v4.content.ContextCompat

import com.common.utils.ViewUtils
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.common.widget.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import com.project.R

class ChatTabNavigatorAdapter : CommonNavigatorAdapter() {

    /**
     * Null until setTitles is called, so getCount reports zero tabs before then.
     */
    private var titles: List<String>? = null
    private var onTabClickListener: OnTabClickListener? = null
    fun setOnTabClickListener(listener: OnTabClickListener?) { onTabClickListener = listener }

    interface OnTabClickListener {
        fun onTabClick(position: Int)
    }

    fun setTitles(titles: List<String>) {
        this.titles = titles
    }

    override fun getCount(): Int {
        return titles?.size ?: 0
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val simplePagerTitleView = ClipPagerTitleView(context)

        // Needs setTitles to have been called and an index below getCount, or this line throws.
        simplePagerTitleView.text = titles!![index]
        simplePagerTitleView.textSize = ViewUtils.sp2px(14f)
        simplePagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.base_color))
        simplePagerTitleView.textColor = ContextCompat.getColor(context, R.color.white)
        // The listener is read at click time, so one set after the views are built still gets the
        // clicks.
        simplePagerTitleView.setOnClickListener {
            if (onTabClickListener != null) {
                onTabClickListener!!.onTabClick(index)
            }
        }
        return simplePagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // The indicator is 25dp high with 5dp rounding.
        indicator.lineHeight = ViewUtils.dp2px(25f)
        indicator.roundRadius = ViewUtils.dp2px(5f)
        indicator.setClipMode(true)
        indicator.setColors(ContextCompat.getColor(context, R.color.white))
        return indicator
    }
}
