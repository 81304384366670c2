/*
 * Adapter that binds each MeetRoomInfoData into an item_list_booking row: the name, the nums value
 * followed by a unit character, and the content text. Rows whose holder or item is null are left
 * unbound.
 */
package com.project.ui.one.booking

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.MeetRoomInfoData

class BookingItemAdapter : BaseQuickAdapter<MeetRoomInfoData, BaseViewHolder>(R.layout.item_list_booking) {

    override fun convert(helper: BaseViewHolder?, item: MeetRoomInfoData?) {
        if (helper != null && item != null) {
            helper.setText(com.leo.netease.R.id.tv_title, item.name)
            helper.setText(R.id.tv_place,"${item.nums}人")
            helper.setText(R.id.tv_detail, item.content)
        }
    }
}
