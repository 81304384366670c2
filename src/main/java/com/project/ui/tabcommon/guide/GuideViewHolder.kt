/*
 * Binds one GuideBean onto a guide page. initView looks up the image view and the two text views
 * in the inflated page, and updateUI fills them from that page's data. initView must run first,
 * because the lateinit fields are assigned only there.
 */
package com.project.ui.tabcommon.guide

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.convenientbanner.holder.Holder
import com.project.http.entity.GuideBean
import com.sxjialixuan.yuanyuan.R

class GuideViewHolder(itemView: View) : Holder<GuideBean>(itemView) {

    private lateinit var ivPicture: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView

    var itemView: View = itemView

    override fun updateUI(data: GuideBean?) {
        // A null bean leaves whatever the views already show.
        if (data != null) {
            ivPicture.setImageResource(data.imageRes)
            tvTitle.text = data.title
            // colorRes is a resource id, so it is resolved against the view's context before it is
            // set as a color.
            tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, data.colorRes))
            tvContent.text = data.content
        }
    }

    override fun initView(itemView: View?) {
        if (itemView != null) {
            ivPicture = itemView.findViewById(R.id.iv_image)
            tvTitle = itemView.findViewById(com.leo.netease.R.id.tv_title)
            tvContent = itemView.findViewById(R.id.tv_task)
        }
    }
}
