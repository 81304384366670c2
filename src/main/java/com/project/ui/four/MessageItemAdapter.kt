/*
 * Binds each MyMessageInfoData to an item_list_message row, copying the title, creation time and
 * content into its three text views. A null holder or item leaves the row untouched.
 */
package com.project.ui.four

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.MyMessageInfoData

class MessageItemAdapter() :
    BaseQuickAdapter<MyMessageInfoData, BaseViewHolder>(R.layout.item_list_message) {

    override fun convert(helper: BaseViewHolder?, item: MyMessageInfoData?) {
        helper?.apply {
            item?.apply {
                setText(R.id.tv_name, title)
                setText(R.id.tv_time, createTime)
                setText(R.id.tv_detail, content)
            }
        }
    }
}
