/*
 * Binds each SignInfoBean into an item_list_sign_record row, with createTime in tv and address in
 * tv1. A null holder or item leaves the row as inflated.
 */
package com.project.ui.one

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.SignInfoBean

class SignRecordItemAdapter : BaseQuickAdapter<SignInfoBean, BaseViewHolder>(R.layout.item_list_sign_record) {

    override fun convert(helper: BaseViewHolder?, item: SignInfoBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.tv, item.createTime)
            helper.setText(R.id.tv1, item.address)
        }
    }
}
