/*
 * Binds each ActivityInfoData into an item_list_recommend row: ImageLoader loads item.img into the
 * image view, and title and child fill the two text views. A null holder or item leaves the row
 * unbound.
 */
package com.project.ui.one

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.ActivityInfoData
import com.project.manager.glide.ImageLoader

class HomeItemAdapter : BaseQuickAdapter<ActivityInfoData, BaseViewHolder>(R.layout.item_list_recommend) {

    override fun convert(helper: BaseViewHolder?, item: ActivityInfoData?) {
        if (helper != null && item != null) {
            ImageLoader.loadNormal(helper.getView<ImageView>(R.id.iv_image), item.img)
            helper.setText(R.id.tv_title, item.title)
            helper.setText(R.id.tv_describe, item.child)
        }
    }
}
