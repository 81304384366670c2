/*
 * Holds the tabs, the selected index and one listener. Each tab added selects its own index on
 * click, and select checks the range, handles reselection and applies the listener's veto before
 * moving the selected flag.
 */
package com.project.widget.bottomview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * 首页底部导航栏：横向等分排列 BottomBarTab，点击或设置 currentItem 时通过 OnTabSelectedListener 切换，
 * onTabSelected 返回 false 时保持原来的选中项
 */
class BottomBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val tabs = ArrayList<BottomBarTab>()
    private var listener: OnTabSelectedListener? = null
    private var selectedPosition = 0

    init {
        orientation = HORIZONTAL
        setBackgroundColor(Color.WHITE)
    }

    fun addItem(tab: BottomBarTab): BottomBar {
        val position = tabs.size
        // Each tab keeps the index it was added at; the first tab added starts selected because
        // selectedPosition is 0.
        tab.setOnClickListener { select(position) }
        tab.isSelected = position == selectedPosition
        tabs.add(tab)
        // Zero width with weight 1 gives every tab an equal share of the bar.
        addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        this.listener = listener
    }

    fun getItem(index: Int): BottomBarTab = tabs[index]

    /**
     * 当前选中的位置；赋值等同于点击该标签
     */
    var currentItem: Int
        get() = selectedPosition
        set(value) = select(value)

    private fun select(position: Int) {
        // Out-of-range indexes, including any index while there are no tabs, are ignored.
        if (position < 0 || position >= tabs.size) return
        if (position == selectedPosition) {
            listener?.onTabReselected(position)
            return
        }
        val prePosition = selectedPosition
        // With no listener this comparison is false, so the switch goes ahead; onTabUnselected
        // then fires for the old index after the flags move.
        if (listener?.onTabSelected(position, prePosition) == false) return
        tabs[prePosition].isSelected = false
        tabs[position].isSelected = true
        selectedPosition = position
        listener?.onTabUnselected(prePosition)
    }

    interface OnTabSelectedListener {
        /**
         * 返回 false 时不切换选中项
         */
        fun onTabSelected(position: Int, prePosition: Int): Boolean

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }
}
