/*
 * Emoji menu view that fills a ViewPager with emoji pages built by EmoJiHelperSingle. It forwards
 * the helper's emoji and delete clicks to the listener inherited from EmojiMenuBase.
 */
package com.leo.netease.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.View

import com.leo.netease.R
import com.leo.netease.widget.emoji.EmoJiContainerAdapter
import com.leo.netease.widget.emoji.EmoJiHelperSingle
import com.leo.netease.widget.emoji.EmojiMenuBase

/**
 * 表情菜单控件
 */
class ChatMojiMenu : EmojiMenuBase {
    private lateinit var mContext: Context

    private lateinit var viewpager: ViewPager

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        mContext = context!!
        viewpager = View.inflate(context, R.layout.view_chat_emoji_layout, this)
                .findViewById(R.id.viewPager_face) as ViewPager
        val emojiHelper = EmoJiHelperSingle(0, mContext)
        // Clicks are passed on only when a listener is set; a null emoji string is sent as an
        // empty string, so listeners always receive a non-null value.
        emojiHelper.itemListener = object : EmoJiHelperSingle.EmojiItemListener {
            override fun onExpressionClicked(emojiStr: String?) {
                listener?.onExpressionClicked(emojiStr ?: "")
            }

            override fun onDeleteImageClicked() {
                listener?.onDeleteImageClicked()
            }
        }
        // The page views are built after itemListener is assigned above, and the adapter serves
        // them to the pager.
        val listContainViews = emojiHelper.setViewPagers()
        val mAdapter = EmoJiContainerAdapter(listContainViews)
        viewpager.adapter = mAdapter
    }

}
