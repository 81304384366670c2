/*
 * Binds each FuncBean in a list built from item_list_function: its title goes into the text view
 * and its imageRes into the image view; a null holder or item binds nothing.
 */
package com.project.ui.tabcommon

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.FuncBean

class FuncAdapter : BaseQuickAdapter<FuncBean, BaseViewHolder>(R.layout.item_list_function) {

    override fun convert(helper: BaseViewHolder?, item: FuncBean?) {
        helper?.run {
            item?.let { funcBean ->
                setText(com.leo.netease.R.id.tv_title, funcBean.title)
                setImageResource(com.sxjialixuan.yuanyuan.R.id.iv_image, funcBean.imageRes)
            }
        }
    }

}
