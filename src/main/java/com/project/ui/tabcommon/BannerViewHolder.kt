/*
 * Binds one banner page for a carousel: initView finds the image view once, then updateUI loads
 * each ActivityInfoData's img into it, so initView must run before updateUI; null data leaves the
 * previous image.
 */
package com.project.ui.tabcommon

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.project.http.entity.ActivityInfoData
import com.project.manager.glide.ImageLoader
import com.sxjialixuan.yuanyuan.R

class BannerViewHolder(var itemView: View) : Holder<ActivityInfoData>(itemView) {

    private lateinit var ivPicture: ImageView

    override fun updateUI(data: ActivityInfoData?) {
        data?.let { ImageLoader.loadNormal(ivPicture, it.img) }
    }

    override fun initView(itemView: View?) {
        itemView?.let {
            ivPicture = it.findViewById<ImageView>(R.id.iv_image)
        }
    }
}
