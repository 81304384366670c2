/*
 * Binds each SpaceInfoBean to a row of item_list_trade, filling title, price and numText, and
 * picks a cover image from the content field. The content is split on commas, and only pieces that
 * StringUtils.isHttp accepts are kept. The first kept piece is loaded through ImageLoader; with
 * none, the image view is hidden.
 */
package com.project.ui.three.trade

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.SpaceInfoBean
import com.project.manager.glide.ImageLoader

class TradeItemAdapter : BaseQuickAdapter<SpaceInfoBean, BaseViewHolder>(R.layout.item_list_trade) {

    override fun convert(helper: BaseViewHolder?, item: SpaceInfoBean?) {
        helper?.apply {
            item?.apply {
                val cover = helper.getView<ImageView>(R.id.iv_image)
                val show = StringUtils.nullToStr(content)
                formatList(show, cover)

                setText(R.id.tv_title, title)
                // The price shown is the yuan sign followed by money, so money 12 shows ￥12.
                setText(R.id.tv_price, "￥" + money)
                setText(R.id.tv_describe, numText)
            }
        }
    }

    // Shows the first http link of the comma-separated content, hides the view if there is none
    private fun formatList(content: String, view: ImageView) {
        val photoList: MutableList<String> = ArrayList()
        val photos: List<String> = content.split(",")
        for (photo in photos) {
            // Example: for "a,b,c" where only b and c pass isHttp, photoList is [b, c] and b is
            // loaded.
            if (StringUtils.isHttp(photo)) {
                photoList.add(photo)
            }
        }
        if (EmptyUtils.isNotEmpty(photoList)) {
            ViewUtils.setViewVisible(true, view)
            ImageLoader.loadNormal(view, photoList[0])
        } else {
            ViewUtils.setViewVisible(false, view)
        }
    }
}
