/*
 * Binds each image URL string to a square picture cell whose side is fixed once from the screen
 * width, then loads the picture into it.
 */
package com.project.ui.three.lost

import android.app.Activity
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.project.R
import com.project.manager.glide.ImageLoader

class LostImageItemAdapter(mActivity: Activity) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_list_image) {
    /**
     * Screen width less 30 dp; e.g. a 1080 px screen where dp2px(30f) gives 90 yields a 990 px
     * side.
     */
    private var bigSize = (ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(30f)).toInt()

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.let {
            val imageView = it.getView<ImageView>(R.id.iv_picture)
            imageView.layoutParams.width = bigSize
            imageView.layoutParams.height = bigSize
            ImageLoader.loadNormal(imageView, item)
        }

    }

}
