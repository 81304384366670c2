/*
 * Fills each saved-address row with the place, the door number and a contact line built as name,
 * sex in brackets, then phone. A spacer view is shown only above the first row. If the item is
 * null, only the spacer is set.
 */
package com.project.ui.two.address

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.AddressInfoData

/**
 * 地址详情适配器
 */
class AddressItemAdapter : BaseQuickAdapter<AddressInfoData, BaseViewHolder>(R.layout.item_list_address) {

    override fun convert(helper: BaseViewHolder?, item: AddressInfoData?) {
        if (helper == null) return
        // setGone hides the spacer when the condition is true, so position 0 shows it and every
        // later row hides it.
        helper.setGone(R.id.view_space, helper.layoutPosition != 0)
        if (item == null) return
        helper.setText(R.id.tv_name, item.dizhi)
        helper.setText(R.id.tv_detail, item.menpai)
        helper.setText(R.id.tv_contact, item.name + "(" + item.sex + ") " + item.phone)
    }
}
