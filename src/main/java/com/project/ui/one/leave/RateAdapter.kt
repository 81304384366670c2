/*
 * Binds one leave-progress step per row: name and time, an optional remark with a label prefix,
 * and a state label whose colour follows the step's op code.
 */
package com.project.ui.one.leave

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.LeaveProgressInfoData

class RateAdapter : BaseQuickAdapter<LeaveProgressInfoData, BaseViewHolder>(R.layout.item_list_leave_rate) {

    override fun convert(helper: BaseViewHolder?, item: LeaveProgressInfoData?) {
        helper?.let {
            item?.apply {
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, StringUtils.nullToStr(name))
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_time, StringUtils.nullToStr(optime))
                // The remark is written only when reason is non-empty.
                if (EmptyUtils.isNotEmpty(reason)) helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_describe, "备注:$reason")
                // op indexes LEAVE_TYPE_LIST; any op at or beyond its size falls back to entry 0,
                // so op 5 with a three-entry list shows entry 0.
                if (op < Constants.LEAVE_TYPE_LIST.size) helper.setText(R.id.tv_state, Constants.LEAVE_TYPE_LIST[op])
                else helper.setText(R.id.tv_state, Constants.LEAVE_TYPE_LIST[0])
                // Only op 0, 1 and 2 set a colour; any other value leaves the state text colour
                // unchanged.
                when (op) {
                    0 -> helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.base_color))
                    1 -> helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.green))
                    2 -> helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.red))
                }
            }
        }
    }
}
