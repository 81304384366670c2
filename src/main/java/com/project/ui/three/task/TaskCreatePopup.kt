package com.project.ui.three.task

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.common.widget.popwindow.BasePopupWindow
import com.project.R

/**
 * The task list's "+" menu: publishing a task (position 0) and my task records (position 1).
 */
class TaskCreatePopup(activity: Activity) : BasePopupWindow(activity) {

    private var typeListener: TypeListener? = null

    fun setTypeListener(listener: TypeListener) {
        typeListener = listener
    }

    override fun onCreateContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_menu_two, null)
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        tvFirst.text = "发布任务"
        tvSecond.text = "我的任务"
        tvFirst.setOnClickListener {
            dismiss()
            typeListener?.setPostion(0)
        }
        tvSecond.setOnClickListener {
            dismiss()
            typeListener?.setPostion(1)
        }
        return view
    }

    interface TypeListener {
        fun setPostion(position: Int)
    }
}
