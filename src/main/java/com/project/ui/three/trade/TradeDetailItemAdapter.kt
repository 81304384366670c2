/*
 * Lays out one image URL per cell of the detail grid. The first two images are sized to nearly the
 * full screen width, and the rest to half of that minus a gap.
 */
package com.project.ui.three.trade

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.project.R
import com.project.manager.glide.ImageLoader

class TradeDetailItemAdapter(mActivity: Activity) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_list_image) {
    private val bigSize: Int
    private var smallSize = 0

    /**
     * Worked example: on a 1080px screen at 3x density, 30dp is 90px, so bigSize is 990. Then 10dp
     * is 30px, so smallSize is (990 − 30) / 2 = 480.
     */
    init {
        //大图：屏幕宽度减去两侧边距
        bigSize = (ViewUtils.getScreenWidth(mActivity) - ViewUtils.dp2px(30f)).toInt()
        //小图
        smallSize = ((bigSize - ViewUtils.dp2px(10f)) /2).toInt()
    }
    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.run {
            val imageView = getView<ImageView>(R.id.iv_picture)
            // Subtracting the header count turns the layout position into the index within the
            // image list, so the header does not shift which images are large.
            val position = layoutPosition - headerLayoutCount
            if (position < 2) {
                imageView.layoutParams.width = bigSize
                imageView.layoutParams.height = bigSize

            } else {
                imageView.layoutParams.width = smallSize
                imageView.layoutParams.height = smallSize
                // Index 2 starts the first half-width row, so even indices go left and odd ones
                // right. The cast relies on the image's parent being a FrameLayout.
                if (position % 2 == 0) {
                    (imageView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.LEFT
                } else {
                    (imageView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.RIGHT
                }
            }
            ImageLoader.loadNormal(imageView, item)
        }
    }
}
