/*
 * Builds the emoji grid for one emoji type and turns taps into EmojiItemListener calls. The grid
 * lists every name from EmoJiUtils.getResList. A tap on the "[删除]" item calls
 * onDeleteImageClicked, and any other tap calls onExpressionClicked. The companion helpers then
 * edit an EditText: showEmoJi inserts a name at the cursor and re-parses the text, and
 * deleteContent removes a whole bracketed emoji token or a single character before the cursor.
 */
package com.leo.netease.widget.emoji

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.GridView

import com.leo.netease.R

/**
 *
 * 单类型表情助手【eg:emojiType=1】
 */
class EmoJiHelperSingle(emojiType: Int, mContext: Context) {
    private val emojiResList: List<String>
    private var mPageNum = 0

    private val emojiType: Int
    private val mContext: Context
    var itemListener: EmojiItemListener? = null

    init {
        this.emojiType = emojiType
        this.mContext = mContext
        // The name list is read once here and shared by every grid built later.
        emojiResList = EmoJiUtils.getResList(emojiType)
        setViewPagers()
    }

    /**
     * 设置自定义表情面板
     */
    fun setViewPagers(): List<View> {
        val pageViewList = ArrayList<View>()
        // There is always exactly one page holding the full list, and each call inflates a new
        // grid.
        mPageNum = 1
        pageViewList.add(getGridView(mPageNum))
        return pageViewList
    }

    // 获取表情gridView
    private fun getGridView(position: Int): View {
        val mEmoJiList = ArrayList<String>()
        val containerView = View.inflate(mContext, R.layout.view_chat_emoji_grid, null)
        val gridView = containerView.findViewById<GridView>(R.id.eg_gridView)
        // A copy is handed to the adapter, so the adapter never works on emojiResList itself.
        mEmoJiList.addAll(emojiResList)
        val mEmoJiAdapter = EmoJiAdapter(emojiType, mContext, position, mEmoJiList)
        gridView.isVerticalScrollBarEnabled = true
        gridView.adapter = mEmoJiAdapter
        gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, view, positionIndex, id ->
            val fileName = mEmoJiAdapter.getItem(positionIndex)
            if (fileName != "[删除]") {
                // A tap with no listener set does nothing.
                if (itemListener != null) {
                    itemListener!!.onExpressionClicked(fileName)
                }
            } else {
                if (itemListener != null) {
                    itemListener!!.onDeleteImageClicked()
                }
            }
        }
        return containerView
    }

    interface EmojiItemListener {
        fun onDeleteImageClicked()

        fun onExpressionClicked(emojiStr: String?)
    }

    companion object {

        /**
         * 插入emoji
         */
        fun showEmoJi(fileName: String, et_input_container: EditText) {
            val selectionStart = et_input_container.getSelectionStart()
            val body = et_input_container.text.toString()
            val stringBuilder = StringBuilder(body)
            // Example: text "ab" with the cursor at 1 and fileName "[x]" gives "a[x]b", and the
            // cursor is then set to 4.
            stringBuilder.insert(selectionStart, fileName)
            val name = stringBuilder.toString()

            // The whole content is replaced by the parsed result, so emoji names already in the
            // text are parsed again as well.
            et_input_container.setText(EmoJiUtils.parseEmoJi(name))

            et_input_container.setSelection(selectionStart + fileName.length)
        }


        /**
         * 删除表情
         */

        fun deleteContent(et_input_container: EditText) {
            if (TextUtils.isEmpty(et_input_container.text)) {
                return
            }
            val start = et_input_container.selectionStart
            // With the cursor at the start there is nothing before it to delete.
            if (start <= 0) {
                return
            }
            var body = et_input_container.text.toString()
            val lastStr = body.substring(start - 1, start)

            if ("]" == lastStr) {
                var content: String
                // Both branches give the text up to the cursor, so the search for "[" below never
                // looks past it.
                if (start < body.length) {
                    content = body.substring(0, start)
                } else {
                    content = body
                }

                // Example: "hi[smile]" with the cursor at 9 ends in "]", so lastIndex is 2 and
                // image is "[smile]". If getAllRes contains that name, indices 2 to 9 are removed
                // and "hi" remains; otherwise only the "]" is removed.
                val lastIndex = content.lastIndexOf("[")
                if (lastIndex != -1) {
                    val image = content.substring(lastIndex, start)
                    if (EmoJiUtils.getAllRes().contains(image)) {
                        et_input_container.getEditableText().delete(lastIndex, start)
                    } else {
                        et_input_container.getEditableText().delete(start - 1, start)
                    }
                } else {
                    et_input_container.getEditableText().delete(start - 1, start)
                }
            } else {
                et_input_container.getEditableText().delete(start - 1, start)
            }
        }
    }

}
