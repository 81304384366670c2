/*
 * Binds each nearby-user record to a list row: avatar, nickname, distance text and a sex icon.
 */
package com.project.ui.three.imchat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.UserInfoData
import com.project.manager.glide.ImageLoader

class NearItemAdapter : BaseQuickAdapter<UserInfoData, BaseViewHolder>(R.layout.item_list_near) {

    override fun convert(helper: BaseViewHolder?, item: UserInfoData?) {
        // Rows with a null holder or a null item are left unbound.
        helper?.apply {
            item?.apply {

                val avatar = getView<SelectableRoundedImageView>(R.id.iv_picture)
                ImageLoader.loadNormal(avatar, this.img, ViewUtils.dp2px(22f), ViewUtils.dp2px(22f), R.mipmap.imageloader_default)

                setText(com.sxjialixuan.yuanyuan.R.id.tv_name, this.nickname)
                // The distance value is shown as it is, with a fixed suffix appended; no unit
                // conversion is done here.
                setText(com.sxjialixuan.yuanyuan.R.id.tv_describe, "${this.distance}以内")

                // isMan alone picks the icon, so every record that is not a man shows the woman
                // icon.
                if (this.isMan) {
                    setImageResource(com.sxjialixuan.yuanyuan.R.id.iv_sex, R.mipmap.icon_man)
                } else {
                    setImageResource(com.sxjialixuan.yuanyuan.R.id.iv_sex, R.mipmap.icon_woman)
                }

            }
        }
    }

}
