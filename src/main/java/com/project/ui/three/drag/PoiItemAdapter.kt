/*
 * Binds each POI's name and address into a list row.
 */
package com.project.ui.three.drag

import com.baidu.mapapi.search.core.PoiInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R

class PoiItemAdapter : BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_list_poi) {
    override fun convert(helper: BaseViewHolder?, item: PoiInfo?) {
        // A null holder or item leaves the row unchanged.
        helper?.run {
            item?.run {
                setText(R.id.tv_name, name)
                setText(R.id.tv_detail, address)
            }
        }
    }
}
