/*
 * Binds each broadcast record into a square card: cover image, rounded avatar, nickname, creation
 * time and content text. Taps on the avatar are registered as child clicks, so the hosting list
 * decides what happens.
 */
package com.project.ui.three.boardcast

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.BroadcastRecordInfoData
import com.project.manager.glide.ImageLoader

class BroadcastItemAdapter : BaseQuickAdapter<BroadcastRecordInfoData, BaseViewHolder>(R.layout.include_square_card) {

    /**
     * Both arguments may be null. A null helper skips all binding. A null item leaves the reused
     * views showing their old content, but the avatar click is still registered.
     */
    override fun convert(helper: BaseViewHolder?, item: BroadcastRecordInfoData?) {
        helper?.run {
            val cover = getView<ImageView>(R.id.iv_cover)
            val avatar = helper.getView<SelectableRoundedImageView>(R.id.iv_avatar)
            item?.run {
                ImageLoader.loadNormalNone(cover, item.img)
                ImageLoader.loadRound(
                    avatar,
                    item.userimg,
                    ViewUtils.dp2px(16f),
                    ViewUtils.dp2px(32f),
                    ViewUtils.dp2px(32f)
                )
                setText(R.id.tv_name, item.nickname)
                setText(R.id.tv_information, item.createTime)
                setText(R.id.tv_sign, item.content)

            }
            // Registering the click here sends avatar taps to the adapter's item child click
            // listener rather than the row's item click.
            addOnClickListener(R.id.iv_avatar)
        }
    }


}
