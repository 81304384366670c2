/*
 * Binds each school item's name to tv_name, showing an empty string when the item or its name is
 * null.
 */
package com.project.ui.four

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.SchoolInfoData

class SchoolItemAdapter : BaseQuickAdapter<SchoolInfoData, BaseViewHolder>(R.layout.item_list_school) {

    override fun convert(helper: BaseViewHolder?, item: SchoolInfoData?) {
        helper?.setText(R.id.tv_name, item?.name ?: "")
    }
}
