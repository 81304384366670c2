/*
 * Shows a grid of tappable entries, each an icon above a label, and sends a tap to the listener
 * registered with that entry. registerMenuItem appends an entry to the items list and refreshes
 * the adapter, which builds or reuses one vertical cell per entry. Columns, spacing and the
 * adapter are set only in init(), so init() has to run before registered entries appear.
 */
package com.leo.netease.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

/**
 * 聊天输入栏下方的扩展菜单（拍照、相册等），四列网格
 */
class ChatExtendMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    GridView(context, attrs, defStyleAttr) {

    /**
     * Entries in registration order; a cell's grid position is its index here, and repeated ids
     * are not checked.
     */
    private val items = ArrayList<MenuItem>()

    private val menuAdapter = object : BaseAdapter() {
        override fun getCount(): Int = items.size

        override fun getItem(position: Int): Any = items[position]

        override fun getItemId(position: Int): Long = items[position].id.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val item = items[position]
            // A recycled cell is reused as it is, and its icon, label and click listener are all
            // rebound below, so it never keeps its old entry.
            val itemView = (convertView as? LinearLayout) ?: createItemView()
            (itemView.getChildAt(0) as ImageView).setImageDrawable(ContextCompat.getDrawable(context, item.icon))
            (itemView.getChildAt(1) as TextView).text = item.name
            // The click is set on the cell itself and passes the entry's id, not its position; an
            // entry registered with a null listener ignores taps.
            itemView.setOnClickListener { item.listener?.onClick(item.id, it) }
            return itemView
        }
    }

    fun init() {
        numColumns = 4
        stretchMode = STRETCH_COLUMN_WIDTH
        verticalSpacing = dp(16f)
        adapter = menuAdapter
    }

    fun registerMenuItem(name: String, @DrawableRes drawableRes: Int, itemId: Int, listener: ChatExtendMenuItemClickListener?) {
        items.add(MenuItem(name, drawableRes, itemId, listener))
        menuAdapter.notifyDataSetChanged()
    }

    fun registerMenuItem(@StringRes nameRes: Int, @DrawableRes drawableRes: Int, itemId: Int, listener: ChatExtendMenuItemClickListener?) {
        registerMenuItem(context.getString(nameRes), drawableRes, itemId, listener)
    }

    private fun createItemView(): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        layout.setPadding(0, dp(8f), 0, dp(8f))
        val icon = ImageView(context)
        icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        layout.addView(icon, LinearLayout.LayoutParams(dp(56f), dp(56f)))
        val text = TextView(context)
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        text.gravity = Gravity.CENTER
        val textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textParams.topMargin = dp(4f)
        layout.addView(text, textParams)
        return layout
    }

    /**
     * Converts dp to pixels and truncates the result; at density 1.5, dp(16f) gives 24 and dp(56f)
     * gives 84.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private class MenuItem(val name: String, val icon: Int, val id: Int, val listener: ChatExtendMenuItemClickListener?)

    interface ChatExtendMenuItemClickListener {
        fun onClick(itemId: Int, view: View)
    }
}
