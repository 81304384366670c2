package com.project.ui.three.imchat

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.common.widget.popwindow.BasePopupWindow
import com.project.R

/**
 * The chat's more-menu: blocking the user (position 0) and adding or removing the friend
 * (position 1; the chat decides which by the current friendship).
 */
class ChatPopup(activity: Activity) : BasePopupWindow(activity) {

    private var typeListener: TypeListener? = null

    fun setTypeListener(listener: TypeListener) {
        typeListener = listener
    }

    override fun onCreateContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_menu_two, null)
        val tvFirst = view.findViewById<TextView>(R.id.tv_first)
        val tvSecond = view.findViewById<TextView>(R.id.tv_second)
        tvFirst.text = "屏蔽此人"
        tvSecond.text = "加为好友/删除此人"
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
