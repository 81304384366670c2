/*
 * Base layout for an emoji menu holding one optional listener, which subclasses can notify when a
 * tag is chosen or delete is pressed.
 */
package com.leo.netease.widget.emoji

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet

open class EmojiMenuBase constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = -1) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Stays null until setEmojiMenuListener is called, so subclasses must null-check it.
     */
    protected var listener: EmojiMenuListener? = null

    fun setEmojiMenuListener(listener: EmojiMenuListener) {
        this.listener = listener
    }

    interface EmojiMenuListener {
        fun onDeleteImageClicked()

        fun onExpressionClicked(emojiStr: String)
    }

}
