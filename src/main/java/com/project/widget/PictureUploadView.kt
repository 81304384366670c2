/*
 * Shows one picture slot in an upload form, inflated from view_picture_upload. It switches between
 * a normal group, shown when there is no picture, and a checked group, shown with the picture,
 * through setPictureData and the delete control. Tapping the type icon or label calls
 * pictureViewClick.upLoad(), which leaves the upload itself to the host. submit switches whether
 * the view is enabled and whether the delete control shows.
 */
package com.project.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.common.listener.OnOnceClickListener
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.manager.glide.ImageLoader

/**
 *
 * 图片上传
 */
class PictureUploadView : ConstraintLayout {
    /**
     * Set in initView from the constructor context; a null context throws at that point.
     */
    private lateinit var mContext:Context

    private var tvImageType: TextView? = null
    private var ivImageType: ImageView? = null
    private var ivPicture: ImageView? = null
    private var viewNormal: Group? = null
    private var viewCheck: Group? = null
    private var viewDelete: FrameLayout? = null
    private var pictureViewClick: ViewClick? = null
    fun setPictureViewClick(click: ViewClick?) { pictureViewClick = click }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Kotlin runs property initializers, including listener, before this body, so listener already
     * exists when initView attaches it.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        mContext = context!!
        val view = inflate(context, R.layout.view_picture_upload, this)
        ivPicture = view.findViewById(R.id.iv_picture)
        ivImageType = view.findViewById(R.id.iv_picture_type)
        tvImageType = view.findViewById(R.id.tv_picture_type)
        viewDelete = view.findViewById(com.sxjialixuan.yuanyuan.R.id.view_delete)
        viewCheck = view.findViewById(R.id.view_checked)
        viewNormal = view.findViewById(R.id.view_normal)
        viewDelete?.setOnClickListener(listener)
        ivImageType?.setOnClickListener(listener)
        tvImageType?.setOnClickListener(listener)
    }

    fun setPictureStr(describe: String) {
        tvImageType?.text = describe
    }

    /**
     * A null or empty image, as judged by EmptyUtils, shows the normal state and returns before
     * ivPicture or its click handler is touched.
     */
    fun setPictureData(image: String?) {
        if (EmptyUtils.isEmpty(image)){
            ViewUtils.setViewVisible(true,viewNormal)
            ViewUtils.setViewVisible(false,viewCheck)
            return
        }
        //显示上传成功的样式
        ImageLoader.loadNormal(ivPicture!!, image)
        ViewUtils.setViewVisible(false,viewNormal)
        ViewUtils.setViewVisible(true,viewCheck)
        ivPicture?.setOnClickListener {
            // Opens ImagePagerActivity with a one-item list at position 0, passing ivPicture as
            // the matching view.
            ImagePagerActivity.startImagePage(mContext, arrayListOf(image),0, arrayListOf<View?>(ivPicture))
        }
    }

    //提交成功后，设置为不可上传
    fun submit(isSubmit:Boolean){
        // Both branches hide viewNormal and leave viewCheck unchanged; true disables the view and
        // hides delete, false enables it and shows delete.
        if (isSubmit){
            this.isEnabled = false
            ViewUtils.setViewVisible(false,viewNormal)
            ViewUtils.setViewVisible(false,viewDelete)
        }else{
            this.isEnabled = true
            ViewUtils.setViewVisible(false,viewNormal)
            ViewUtils.setViewVisible(true,viewDelete)
        }
    }

    private val listener = object : OnOnceClickListener() {
        override fun onOnceClick(v: View?) {
            // The icon and the label share one action, which hands the upload to the host.
            if (v == ivImageType || v == tvImageType) {
                pictureViewClick?.upLoad()

            } else if (v == viewDelete) {
                //删除
                ViewUtils.setViewVisible(false, viewCheck)
                // Delete only switches back to the empty look; no callback tells the host.
                ViewUtils.setViewVisible(true, viewNormal)
            }
        }
    }

    /**
     * Host callback, fired only from the type icon or label.
     */
    interface ViewClick {
        fun upLoad()
    }
}
