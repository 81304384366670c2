/*
 * Binds one order summary per list row, used by OrderListFragment. Each row shows the store image,
 * name, money, status text and description, and the divider line is hidden on the last row.
 */
package com.project.ui.two.order

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.manager.Constants
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.OrderInfoData
import com.project.manager.glide.ImageLoader

class OrderItemAdapter : BaseQuickAdapter<OrderInfoData, BaseViewHolder>(R.layout.item_list_order) {

    override fun convert(helper: BaseViewHolder?, item: OrderInfoData?) {
        helper ?: return
        item ?: return
        val ivPicture = helper.getView<SelectableRoundedImageView>(R.id.iv_picture)
        ImageLoader.loadRound(
            ivPicture, item.dianpuimg, ViewUtils.dp2px(25f),
            ViewUtils.dp2px(25f)
        )
        // The divider is hidden only when layoutPosition equals the last data index, e.g. with 3
        // orders row 2 has no line.
        helper.setVisible(R.id.line, helper.layoutPosition != data.size - 1)
        helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, item.dianpuname)
        helper.setText(R.id.tv_price, "￥ " + item.money)
        // Status text is set only when status is below ORDER_TYPE_LIST's size. Otherwise the text
        // is cleared, so a recycled row never keeps an older state.
        if (item.status < Constants.ORDER_TYPE_LIST.size) helper.setText(
            R.id.tv_state,
            Constants.STORE_ORDER_TYPE_LIST[item.status]
        )
        else helper.setText(R.id.tv_state, "")
        helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_describe, item.miaoshu)
    }
}
