package com.common.imagereview

import android.app.Activity
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * An image pager whose current page can be dragged down: the page follows the finger and the
 * background fades; a drag past a quarter of the height closes the hosting activity, a shorter one
 * springs back.
 */
class DragViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var currentShowView: View? = null
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    fun setCurrentShowView(view: View) {
        currentShowView = view
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX
                downY = ev.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - downY
                val dx = Math.abs(ev.rawX - downX)
                // A mostly vertical pull downwards starts a drag instead of a page swipe.
                if (currentShowView != null && dy > 2 * dx && dy > 24) {
                    dragging = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging) {
            return super.onTouchEvent(ev)
        }
        val view = currentShowView ?: return super.onTouchEvent(ev)
        val dy = Math.max(0f, ev.rawY - downY)
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                view.translationY = dy
                view.translationX = ev.rawX - downX
                background?.alpha = (255 * (1 - Math.min(1f, dy / Math.max(1, height)))).toInt()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                if (dy > height / 4f && context is Activity) {
                    (context as Activity).onBackPressed()
                } else {
                    view.animate().translationX(0f).translationY(0f).start()
                    background?.alpha = 255
                }
            }
        }
        return true
    }
}
