/*
 * Inflates a bottom action bar into itself and exposes setters for the praise icon, the praise
 * count text, the collect icon and whether the praise and collect containers are enabled. Every
 * constructor funnels into initView, which looks up the child views once. The setters only touch
 * those cached references, through safe calls, so a view whose id is not in the layout is silently
 * skipped.
 */
package com.project.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.project.R

class DynamicBottomView : ConstraintLayout {
    private lateinit var mContext: Context
    private var llPraise: LinearLayout? = null
    private var iconPraise: ImageView? = null
    private var tvPraiseNum: TextView? = null
    private var llComment: LinearLayout? = null
    private var llCollect: LinearLayout? = null
    private var iconCollect: ImageView? = null
    private var tvCollectNum: TextView? = null
    private var llShare: LinearLayout? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(mContext: Context?) {
        // The non-null check is needed because mContext is lateinit and must hold a real Context.
        if (mContext == null) throw NullPointerException()
        this.mContext = mContext

        // Passing this as the root attaches the layout's children to this view, so later lookups
        // search this view's own subtree.
        val view = ConstraintLayout.inflate(mContext, R.layout.include_item_dynamic_bottom, this)

        llPraise = view.findViewById(com.sxjialixuan.yuanyuan.R.id.ll_praise)
        iconPraise = view.findViewById(R.id.icon_praise)
        tvPraiseNum = view.findViewById(R.id.tv_praise_num)
        llCollect = view.findViewById(R.id.ll_collect)
        iconCollect = view.findViewById(R.id.icon_collect)
        tvCollectNum = view.findViewById(R.id.tv_collect_num)
        llComment = view.findViewById(com.sxjialixuan.yuanyuan.R.id.ll_comment)
        llShare = view.findViewById(R.id.ll_share)
    }

    /**
     * Chooses between the checked and normal praise icon; it changes only the image, not the
     * enabled state.
     */
    fun setIsLike(isLike: Boolean) {
        iconPraise?.setImageResource(if (isLike) R.mipmap.icon_praise_check else R.mipmap.icon_praise_normal)
    }

    /**
     * A positive count is shown as digits, for example 3 gives "3". Zero or a negative count shows
     * the fixed label text instead.
     */
    fun setLikeNum(num: Int) {
        if (num > 0) {
            tvPraiseNum?.text = "" + num
        } else {
            tvPraiseNum?.text = "喜欢"
        }
    }

    fun setIsCollect(isCollect: Boolean) {
        iconCollect?.setImageResource(if (isCollect) R.mipmap.icon_collect_check else R.mipmap.icon_collect_normal)
    }

    fun setLikeEnable(isEnable: Boolean) {
        llPraise?.isEnabled = isEnable
    }

    fun setCollectEnable(isEnable: Boolean) {
        llCollect?.isEnabled = isEnable
    }

}
