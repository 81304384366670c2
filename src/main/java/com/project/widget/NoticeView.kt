/*
 * Slides one line of red text across the screen from right to left, like a scrolling notice.
 * initView adds the TextView and parks the whole view at translationX equal to the screen width,
 * just past the right edge. addAnimation sets the text, then animates translationX from the screen
 * width to minus the text width, so the text fully leaves on the left. viewListener is told when
 * each run starts and when it ends.
 */
package com.project.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.AccelerateInterpolator
import android.widget.TextView
import com.jchou.imagereview.util.ScreenUtils
import com.project.R
import kotlin.math.abs

class NoticeView constructor(private val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(mContext, attrs, defStyleAttr) {

    private var username: TextView? = null
    var viewListener: ViewListener? = null
    private var mScreenWidth = 0f

    init {
        initView()
    }

    private fun initView() {
        username = TextView(mContext).apply {
            setTextColor(ContextCompat.getColor(mContext, R.color.red))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        }
        addView(username)
        mScreenWidth = ScreenUtils.getScreenWidth(mContext).toFloat()
        translationX = mScreenWidth
    }

    fun bindData(date: String) {
        addAnimation(date)
    }

    /**
     * The text is also stored on this view as a tag under R.id.cb_item_tag.
     */
    fun addAnimation(giftItem: String) {
        setTag(R.id.cb_item_tag, giftItem)
        username!!.text = giftItem
        // 50f applies only when username or its paint is null.
        val textWidth = username?.paint?.measureText(giftItem) ?: 50f
        val animation = ObjectAnimator
                .ofFloat(this, "translationX", mScreenWidth, -textWidth)
                .setDuration(abs(mScreenWidth - (mScreenWidth-textWidth)* 20).toLong())
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                viewListener?.addItemView()
            }

            override fun onAnimationEnd(animation: Animator?) {
                viewListener?.removeItemView()
            }
        })
        animation.interpolator = AccelerateInterpolator() // 设置动画的速度（当前是由慢到快）
        animation.start()
    }

    interface ViewListener {
        fun addItemView()

        fun removeItemView()
    }
}
