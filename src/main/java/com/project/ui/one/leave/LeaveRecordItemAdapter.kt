/*
 * Binds each LeaveInfoBean to a record row: a title from the nickname, a three-line description of
 * start, end and reason, and a status icon for statuses "1", "2" and "3".
 */
package com.project.ui.one.leave

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.LeaveInfoBean

/**
 * 请假申请记录
 */

class LeaveRecordItemAdapter : BaseQuickAdapter<LeaveInfoBean, BaseViewHolder>(R.layout.item_list_leave_record) {
    override fun convert(helper: BaseViewHolder?, item: LeaveInfoBean?) {
        // A null holder or item binds nothing.
        helper?.let { holder ->
            item?.let { info ->
                holder.setText(R.id.tv_title, StringUtils.nullToStr(info.nickname) + "的请假")
                holder.setText(R.id.tv_describe, "开始时间：${info.begintime}\n" +
                        "结束时间：${info.endtime}\n" +
                        "请假事由：${info.reason}")
                // Any other status, including null, sets no image on iv_status.
                when (info.status) {
                    "1" -> holder.setImageResource(R.id.iv_status, R.mipmap.icon_leave_status_1)
                    "2" -> holder.setImageResource(R.id.iv_status, R.mipmap.icon_leave_status_2)
                    "3" -> holder.setImageResource(R.id.iv_status, R.mipmap.icon_leave_status_3)
                    else -> {}
                }
            }
        }
    }
}
