/*
 * Wraps a title, a subtitle and two PictureUploadView children, which are inflated into this
 * layout, and routes each call to one or both children. setTitleStr fills all four at once, and
 * submit sends the same flag to both pictures. setPicture1 and setPicture2 each address a single
 * child. setUploadClick turns each child's single upload callback into upLoad1 or upLoad2 of one
 * outer listener, so callers can tell the two pictures apart. Every child reference is nullable,
 * so a call whose target view was not found is skipped silently.
 */
package com.project.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.TextView

import com.project.R

/**
 * @description 上传两张照片
 */

class RealPictureUploadView : ConstraintLayout {

    private var mContext: Context? = null

    private var tvTitle: TextView? = null
    private var tvSubTitle: TextView? = null

    private var viewPic1: PictureUploadView? = null
    private var viewPic2: PictureUploadView? = null

    /**
     * The shorter constructors chain down to the three-argument one, so initView runs exactly once
     * on every construction path.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context?) {
        // A null context throws here, even though every constructor accepts Context?.
        mContext = context!!
        // With this as the root, the layout's views are attached inside this ConstraintLayout, so
        // the lookups below search its own children.
        val view = ConstraintLayout.inflate(context, R.layout.view_upload_pictures, this)
        tvTitle = view.findViewById(R.id.tv_title)
        tvSubTitle = view.findViewById(R.id.tv_sub_title)
        viewPic1 = view.findViewById(R.id.view_picture_1)
        viewPic2 = view.findViewById(R.id.view_picture_2)
    }

    fun setTitleStr(title: String, subTitle: String, picStr1: String, picStr2: String) {
        tvTitle?.text = title
        tvSubTitle?.text = subTitle
        viewPic1?.setPictureStr(picStr1)
        viewPic2?.setPictureStr(picStr2)
    }

    /**
     * The same flag reaches both pictures, so they always switch state together.
     */
    fun submit(isSubmit: Boolean) {
        viewPic1?.submit(isSubmit)
        viewPic2?.submit(isSubmit)
    }

    fun setPicture1(picStr1: String?) {
        viewPic1?.setPictureData(picStr1)
    }

    fun setPicture2(picStr2: String?) {
        viewPic2?.setPictureData(picStr2)
    }

    /**
     * Each child gets its own adapter: a tap on picture 1 calls upLoad1 and a tap on picture 2
     * calls upLoad2.
     */
    fun setUploadClick(uploadClick: ViewClick) {
        this.uploadClick = uploadClick
        viewPic1?.setPictureViewClick(object : PictureUploadView.ViewClick {
            override fun upLoad() {
                uploadClick.upLoad1()
            }
        })

        viewPic2?.setPictureViewClick(object : PictureUploadView.ViewClick {
            override fun upLoad() {
                uploadClick.upLoad2()
            }
        })
    }

    private var uploadClick: ViewClick? = null

    interface ViewClick {

        fun upLoad1()

        fun upLoad2()
    }
}
