/*
 * Shows pictures in a grid with an add tile, giving every row a fixed height of 90dp converted to
 * pixels and loading an image only for picture rows.
 */
package com.project.ui.three

import android.app.Activity
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.PictureMultiData
import com.project.manager.glide.ImageLoader

/**
 * <p><b>Description:</b> 图片列表适配器，含添加项 </p>
 */
class PictureItemMultiAdapter(mActivity: Activity) :
            BaseMultiItemQuickAdapter<PictureMultiData, BaseViewHolder>(null) {

    /**
     * item宽度==高度 单位px
     */
    private var itemSize: Float = ViewUtils.dp2px(90F)

    init {
        //1 添加项 0 图片
        addItemType(PictureMultiData.TYPE_ADD,R.layout.item_list_user_add_picture)
        addItemType(PictureMultiData.TYPE_OTHER,R.layout.view_picture_grid)
    }

    override fun convert(helper: BaseViewHolder?, item: PictureMultiData?) {
        with(helper) {
            this ?: return
            // Height is set for both types, so the add tile matches the picture rows.
            this.itemView.layoutParams.height = itemSize.toInt()
            when(itemViewType){
                PictureMultiData.TYPE_OTHER->{
                    val imageView = getView<ImageView>(R.id.iv_picture)
                    // The load is skipped when the image view's tag already equals item.data; a
                    // null item leaves the view unchanged.
                    if(item!=null&&imageView.tag!=item.data)
                        ImageLoader.loadNormal(imageView, item.data, itemSize, itemSize, R.mipmap.imageloader_default)
                }
            }
        }
    }
}
