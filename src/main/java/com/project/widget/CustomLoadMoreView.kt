/*
 * Builds the load-more footer in code: a 48 dp frame with three overlapping full-size children, a
 * spinner with text while loading, a tap-to-retry text on failure and a text at the end of the
 * list. Each child gets an id generated once, and the id getters return those ids so each state
 * view can be found in the frame.
 */
package com.project.widget

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.loadmore.LoadMoreView

/**
 * 列表底部的加载更多：加载中（转圈）、加载失败（点击重试）、没有更多
 */
class CustomLoadMoreView : LoadMoreView() {

    override fun createView(parent: ViewGroup): View {
        val context = parent.context
        val density = parent.resources.displayMetrics.density
        val frame = FrameLayout(context)
        // Sizes multiply by density and truncate; at density 2 the frame is 96 px, the spinner 36
        // px and the text's padding 16 px.
        frame.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (48 * density).toInt())

        val loading = LinearLayout(context)
        loading.id = LOADING_ID
        loading.orientation = LinearLayout.HORIZONTAL
        loading.gravity = Gravity.CENTER
        val progress = ProgressBar(context)
        val size = (18 * density).toInt()
        loading.addView(progress, LinearLayout.LayoutParams(size, size))
        val loadingText = label(context, "正在加载...")
        loadingText.setPadding((8 * density).toInt(), 0, 0, 0)
        loading.addView(loadingText)
        frame.addView(loading, matchParent())

        val fail = label(context, "加载失败，点击重试")
        fail.id = FAIL_ID
        frame.addView(fail, matchParent())

        val end = label(context, "没有更多了")
        end.id = END_ID
        frame.addView(end, matchParent())
        return frame
    }

    private fun label(context: android.content.Context, text: String): TextView {
        val view = TextView(context)
        view.text = text
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.parseColor("#999999"))
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        return view
    }

    private fun matchParent() =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * No layout resource is given; the views come from createView.
     */
    override fun getLayoutId(): Int = 0

    override fun getLoadingViewId(): Int = LOADING_ID

    override fun getLoadFailViewId(): Int = FAIL_ID

    override fun getLoadEndViewId(): Int = END_ID

    companion object {
        /**
         * Generated once per process and shared by every instance, so all footers use the same
         * three ids.
         */
        private val LOADING_ID = View.generateViewId()
        private val FAIL_ID = View.generateViewId()
        private val END_ID = View.generateViewId()
    }
}
