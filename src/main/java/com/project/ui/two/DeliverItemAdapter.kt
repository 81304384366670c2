/*
 * Binds each store entry to one delivery list row. It shows a 40dp rounded picture, the name,
 * monthly sales and the delivery time in minutes, and then either a free-delivery label or the
 * delivery fee.
 */
package com.project.ui.two

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.StoreInfoData
import com.project.manager.glide.ImageLoader

/**
 * 配送列表
 */
class DeliverItemAdapter : BaseQuickAdapter<StoreInfoData, BaseViewHolder>(R.layout.item_list_deliver) {

    override fun convert(helper: BaseViewHolder?, item: StoreInfoData?) {
        // Skips binding when the adapter library passes a null holder or item, so the recycled row
        // is left unchanged.
        if (null == helper || null == item) return

        val imageView = helper.getView<SelectableRoundedImageView>(R.id.iv_picture)
        ImageLoader.loadRound(imageView, item.img, ViewUtils.dp2px(40f), ViewUtils.dp2px(40f))
        helper.setText(R.id.tv_name, item.name)

        helper.setText(R.id.tv_star_and_sale, "月销量" + item.xiaoum)
        helper.setText(R.id.tv_distance_time, item.peisongtime.toString() + "分钟")

        // This is an exact float comparison: a fee of 0.0 shows the free-delivery text, and any
        // other value, e.g. 3.5, shows 配送费￥3.5.
        if (0f == item.peisong) {
            helper.setText(R.id.tv_deliver_start, "免配送费")
        } else {
            helper.setText(R.id.tv_deliver_start, "配送费￥" + item.peisong)
        }
    }
}
