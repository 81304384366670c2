/*
 * Loads a GIF into the page's image view through Glide and reports progress to onLoadListener. The
 * first resume with a URL ending in "gif" schedules a load after 500 ms, and initData starts one
 * directly. initGifData reports the start, then the GIF's intrinsic size or a failure from the
 * Glide listener. A 100 ms timer then polls the request and posts one more success report with the
 * stored size on the UI thread.
 */
package com.common.imagereview

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment
import java.util.Timer
import java.util.TimerTask
import kotlin.text.endsWith
import project.leo.com.common.R

/**
 * Gif 查看
 */
class GifDetailFragment : BaseDetailFragment() {

    /**
     * Set only when the delayed load is scheduled, so a non-GIF URL is checked again on every
     * resume.
     */
    private var mIsFirstResume = false

    override fun onResume() {
        super.onResume()
        if (!mIsFirstResume) {
            // Lower-casing makes "x.GIF" match as well; a null URL throws here.
            if (mImageUrl!!.toLowerCase().endsWith("gif")) {
                // 延时500ms再加载Gif
                mIsFirstResume = true
                // Skipped when the page was left within those 500 ms.
                Handler().postDelayed({ if (isAdded) initGifData() }, 500)
            }
        }
    }

    override fun getResourceId(): Int {
        return R.layout.image_gif_fragment
    }

    override fun doLogicFunc() {
        mGifImageView = rootView?.findViewById(R.id.gif_image)
    }

    override fun initData() {
        initGifData()
    }

    /**
     * Written by onResourceReady and read by the timer; both stay 0 until a resource arrives, so a
     * failed or cleared request is reported as 0 × 0.
     */
    var picWidth = 0
    var picHeight = 0

    @SuppressLint("CheckResult")
    private fun initGifData() {
        onLoadListener?.onLoadStart()
        val requestOptions = RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
        // thumbnail(0.1f) shows a tenth-size version first. mGifImageView must already be set by
        // doLogicFunc, or into throws.
        val request = Glide.with(activity!!)
                .asGif()
                .load(mImageUrl)
                .thumbnail(0.1f)
                .apply(requestOptions)
                .listener(object : RequestListener<GifDrawable> {
                    // Returning false in both callbacks lets Glide still update the target itself.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<GifDrawable>, isFirstResource: Boolean): Boolean {
                        onLoadListener?.onLoadFailed()
                        return false
                    }

                    override fun onResourceReady(resource: GifDrawable, model: Any, target: Target<GifDrawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        picWidth = resource.intrinsicWidth
                        picHeight = resource.intrinsicHeight
                        onLoadListener?.onLoadSuccess(picWidth, picHeight)
                        return false
                    }
                })
                .into(mGifImageView!!).request
        // The task runs on the timer's own thread, first at 100 ms and then every 100 ms, until
        // the cancel below.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The timer stops even when the fragment has lost its activity; only the report
                // needs one.
                if (request != null
                        && (request.isComplete || request.isCleared || request.isFailed || isRemoving || isDetached)) {
                    timer.cancel()
                    activity?.runOnUiThread { onLoadListener?.onLoadSuccess(picWidth, picHeight) }
                }
            }
        }, 100, 100)
    }

    companion object {
        /**
         * The URL goes into the arguments under the key "url".
         */
        fun newInstance(imageUrl: String): GifDetailFragment {
            val f = GifDetailFragment()
            val bundle = Bundle()
            bundle.putString("url", imageUrl)
            f.arguments = bundle
            return f
        }
    }
}
