/*
 * Builds one bottom-navigation tab in code as a FrameLayout: a centered column holding a 24dp icon
 * and an 11sp title, with an unread badge layered over its top. setSelected passes the selected
 * state to the icon and swaps the title color. Both setUnreadCount overloads reuse the same badge
 * view, resizing it through setBadgeSize, either for a number or for a plain dot.
 */
package com.project.widget.bottomview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 底部导航栏的一个标签：图标（选中态由 selector 决定）、标题和右上角的未读标记
 */
class BottomBarTab(context: Context?, @DrawableRes icon: Int, title: String) : FrameLayout(context) {

    private val ivIcon: ImageView
    private val tvTitle: TextView
    private val tvUnread: TextView

    init {
        // The icon and title column fills the tab and centers its content, so the pair stays
        // centered whatever size the bar gives the tab.
        val content = LinearLayout(getContext())
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER
        ivIcon = ImageView(getContext())
        ivIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), icon))
        // dp truncates to whole pixels; for example, at density 1.5 the 24dp icon becomes 36 by 36
        // px.
        content.addView(ivIcon, LinearLayout.LayoutParams(dp(24f), dp(24f)))
        tvTitle = TextView(getContext())
        tvTitle.text = title
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
        tvTitle.setTextColor(COLOR_NORMAL)
        val titleParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = dp(2f)
        content.addView(tvTitle, titleParams)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))

        // The badge is added after the content column, so the FrameLayout draws it on top of the
        // icon.
        tvUnread = TextView(getContext())
        tvUnread.gravity = Gravity.CENTER
        tvUnread.setTextColor(Color.WHITE)
        tvUnread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        val badge = GradientDrawable()
        badge.shape = GradientDrawable.OVAL
        badge.setColor(Color.RED)
        tvUnread.background = badge
        tvUnread.visibility = GONE
        // The badge is centered horizontally and then pushed right by the 16dp left margin, which
        // places it beside the icon's upper edge instead of over its middle.
        val badgeParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL or Gravity.TOP)
        badgeParams.leftMargin = dp(16f)
        badgeParams.topMargin = dp(2f)
        addView(tvUnread, badgeParams)
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // The icon view gets the state too, so a selector drawable passed as icon can switch its
        // image.
        ivIcon.isSelected = selected
        tvTitle.setTextColor(if (selected) COLOR_SELECTED else COLOR_NORMAL)
    }

    /**
     * 显示未读数；小于等于 0 时隐藏标记，超过 99 显示 99+
     */
    fun setUnreadCount(count: Int) {
        if (count <= 0) {
            tvUnread.text = ""
            tvUnread.visibility = GONE
            return
        }
        tvUnread.text = if (count > 99) "99+" else count.toString()
        // A number badge wraps its text but is kept at least 16dp in each direction, so short
        // counts get an oval at least 16dp across and "99+" stretches it wider.
        setBadgeSize(LayoutParams.WRAP_CONTENT, dp(16f))
        tvUnread.visibility = VISIBLE
    }

    /**
     * 只显示一个红点（不显示数字）
     */
    fun setUnreadCount() {
        tvUnread.text = ""
        // The dot uses a fixed 8dp by 8dp size, which undoes any wrap size left by an earlier
        // numeric call.
        setBadgeSize(dp(8f), dp(8f))
        tvUnread.visibility = VISIBLE
    }

    private fun setBadgeSize(width: Int, minSize: Int) {
        tvUnread.minWidth = minSize
        tvUnread.minHeight = minSize
        // Relies on the layout params set when init added the badge; they are changed in place and
        // assigned back so the view lays out again.
        tvUnread.layoutParams = tvUnread.layoutParams.apply {
            this.width = width
            // Height follows width: wrap stays wrap, and a fixed width makes a square of minSize,
            // for example 8dp by 8dp for the dot.
            height = if (width == LayoutParams.WRAP_CONTENT) LayoutParams.WRAP_CONTENT else minSize
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    companion object {
        private val COLOR_NORMAL = Color.parseColor("#999999")
        private val COLOR_SELECTED = Color.parseColor("#3D8AF7")
    }
}
