/*
 * Fills comment rows in a quick-adapter list with an avatar, nickname, text and time from each
 * CommentInfoData. Taps on the avatar are reported through the adapter's child-click mechanism.
 */
package com.project.ui.three

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.CommentInfoData
import com.project.manager.glide.ImageLoader

class CommentItemAdapter : BaseQuickAdapter<CommentInfoData, BaseViewHolder>(R.layout.item_list_comment) {
    override fun convert(helper: BaseViewHolder?, item: CommentInfoData?) {
        if (helper != null) {
            // setGone hides the view when true, so the space appears only above the first row.
            helper.setGone(R.id.space, helper.layoutPosition != 0)
            if (item != null) {
                val avatar = helper.getView<SelectableRoundedImageView>(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
                // Passes 17dp converted to pixels for both dimensions, plus a default image
                // resource.
                ImageLoader.loadNormal(avatar, item.img, ViewUtils.dp2px(17F), ViewUtils.dp2px(17F), R.mipmap.imageloader_default)
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, item.nickname)
                helper.setText(R.id.tv_detail, item.content)
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_time, item.createTime)
            }
            // This registration sits outside the item null check, so the avatar is clickable even
            // when the row has no data.
            helper.addOnClickListener(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
        }
    }
}
