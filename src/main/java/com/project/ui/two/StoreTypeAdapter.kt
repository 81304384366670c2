/*
 * Fills each store-type row with the item's name in the title text and loads its image into the
 * image view, with a default picture as placeholder. Rows with a null holder or item are left
 * unbound.
 */
package com.project.ui.two

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.StoreTypeInfoData
import com.project.manager.glide.ImageLoader

class StoreTypeAdapter : BaseQuickAdapter<StoreTypeInfoData, BaseViewHolder>(R.layout.item_list_store_type) {

    override fun convert(helper: BaseViewHolder?, item: StoreTypeInfoData?) {
        if (helper == null || item == null) return
        helper.setText(R.id.tv_title, item.name)
        ImageLoader.loadNormal(helper.getView<ImageView>(R.id.iv_image), item.img, R.mipmap.imageloader_default)
    }
}
