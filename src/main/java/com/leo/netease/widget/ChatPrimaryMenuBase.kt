/*
 * Base for a chat input bar: subclasses supply the edit text and handle emoji input, emoji
 * deletion, text insertion and the extend panel closing, while the base holds one
 * ChatPrimaryMenuListener and can hide the soft keyboard.
 */
package com.leo.netease.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout

/**
 * 聊天输入栏（主菜单）的基类：持有监听器并负责收起软键盘
 */
abstract class ChatPrimaryMenuBase(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setChatPrimaryMenuListener is called; subclasses read it directly.
     */
    protected var listener: ChatPrimaryMenuListener? = null

    fun setChatPrimaryMenuListener(listener: ChatPrimaryMenuListener) {
        this.listener = listener
    }

    /**
     * 收起软键盘
     */
    fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val token = (context as? Activity)?.currentFocus?.windowToken ?: editText.windowToken
        imm?.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /** 表情输入 */
    abstract fun onEmojiconInputEvent(emojiContent: String)

    /** 表情删除 */
    abstract fun onEmojiconDeleteEvent()

    /** 扩展面板收起 */
    abstract fun onExtendMenuContainerHide()

    /** 在光标处插入文本 */
    abstract fun onTextInsert(text: CharSequence)

    abstract val editText: EditText

    interface ChatPrimaryMenuListener {
        fun onSendBtnClicked(content: String)

        fun onToggleVoiceBtnClicked()

        fun onToggleExtendClicked()

        fun onToggleEmojiconClicked()

        fun onEditTextClicked()

        fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean
    }
}
