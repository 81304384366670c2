package com.project.ui.three

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.common.widget.popwindow.BasePopupWindow
import com.project.R

/**
 * The title bar's "+" menu: two entries, publishing (position 0) and managing (position 1).
 * The labels default to the square's own; the lost, love and trade lists pass theirs.
 */
open class DynamicCreatePopup(activity: Activity?, private val first: String, private val second: String) :
    BasePopupWindow(activity) {

    constructor(activity: Activity) : this(activity, "发布动态", "我的动态")

    private var typeListener: TypeListener? = null

    fun setTypeListener(listener: TypeListener) {
        typeListener = listener
    }

    override fun onCreateContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_menu_two, null)
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        tvFirst.text = first
        tvSecond.text = second
        // The menu closes before the caller starts the chosen screen.
        tvFirst.setOnClickListener {
            dismiss()
            typeListener?.setPosition(0)
        }
        tvSecond.setOnClickListener {
            dismiss()
            typeListener?.setPosition(1)
        }
        return view
    }

    interface TypeListener {
        fun setPosition(position: Int)
    }
}
