/*
 * Shows one remote image full-screen in a zoomable SubsamplingScaleImageView. newInstance stores
 * the URL under the "url" argument. initData has Glide download the original file, decodes it to
 * get its pixel size, and then picks a display mode: tall images fill the screen width starting at
 * the top-left, while other images use a custom minimum scale. Both the success path and the
 * failure path resume the activity's postponed enter transition and then report the outcome to
 * onLoadListener.
 */
package com.common.imagereview

import android.annotation.SuppressLint
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.common.imagereview.glide.ProgressTarget
import com.common.utils.ViewUtils
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.ImageViewState
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment
import project.leo.com.common.R
import java.io.File

class ImageDetailFragment : BaseDetailFragment() {

    companion object {
        fun newInstance(imageUrl: String): ImageDetailFragment {
            return ImageDetailFragment().apply {
                arguments = Bundle().apply {
                    putString("url", imageUrl)
                }
            }
        }
    }


    /**
     * The fragment has no presenter.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    /**
     * Swipe-back is always disabled, whatever value the caller passes.
     */
    override fun setSwipeBackEnable(enable: Boolean) {
        super.setSwipeBackEnable(false)
    }

    /**
     * 加载
     */
    @SuppressLint("CheckResult")
    override fun initData() {

        // downloadOnly yields the cached source file rather than a decoded bitmap, so the tiling
        // view can read it directly.
        Glide.with(activity!!).load(mImageUrl).downloadOnly(object : ProgressTarget<String, File>(mImageUrl, null) {
            override fun getGranularityPercentage(): Float {
                return 1.0F
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                if (onLoadListener != null) {
                    onLoadListener?.onLoadStart()
                }
            }

            override fun onProgress(bytesRead: Long, expectedLength: Long) {
                if (expectedLength > 0) {
                    val progress = (100 * bytesRead / expectedLength).toInt()
                }
            }

            override fun onResourceReady(resource: File, transition: Transition<in File>?) {

                // A file the platform can't decode is shown as a failed load.
                val sWidth = BitmapFactory.decodeFile(resource.absolutePath)?.width ?: return onLoadFailed(null)
                val sHeight = BitmapFactory.decodeFile(resource.absolutePath).height

                val width = ViewUtils.getScreenWidth(activity!!)
                val height = ViewUtils.getScreenHeight(activity!!)
                // This is the zoom that makes the image span the screen width; for example, a 540
                // px wide image on a 1080 px screen gives 2.0.
                val scaleW = width.toFloat() /sWidth

                // 长图：按屏幕宽度缩放，从左上角开始显示
                if(sHeight >= height && sHeight * 0.1/sWidth >= height * 0.1/width){

                    // This is a long image: it is at least as tall as the screen and at least as
                    // tall relative to its width as the screen, since the 0.1 factors cancel. For
                    // example, a 1000x4000 image on a 1080x1920 screen passes, because 4.0 ≥ 1.78.
                    // It starts at scale scaleW, centred at (0,0), with orientation 0.
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setImage(ImageSource.uri(Uri.fromFile(resource)), ImageViewState(scaleW,PointF(0f,0f),0))

                }else{
                    // Other images use the view's default initial state, and double-tap zoom
                    // happens immediately instead of animating.
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setImage(ImageSource.uri(Uri.fromFile(resource)))
                    view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                }

                // This runs after the image source is set. onLoadFailed makes the same call, so
                // the enter transition proceeds on either outcome.
                ActivityCompat.startPostponedEnterTransition(activity!!)

                if (onLoadListener != null) {
                    // Reports the source pixel dimensions, not the displayed size.
                    onLoadListener?.onLoadSuccess(sWidth,sHeight)
                }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {

                // On failure the bundled default image is shown with the same scale and zoom
                // settings as the non-long branch.
                view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setImage(ImageSource.resource(R.mipmap.imageloader_default))
                view!!.findViewById<SubsamplingScaleImageView>(R.id.image).setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                ActivityCompat.startPostponedEnterTransition(activity!!)

                if (onLoadListener != null) {
                    onLoadListener?.onLoadFailed()
                }
            }

            override fun getSize(cb: SizeReadyCallback) {
                // Requesting SIZE_ORIGINAL keeps Glide from resizing the downloaded file to the
                // view's size.
                cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            }
        })
    }

    override fun getResourceId(): Int {
        // This layout must contain the SubsamplingScaleImageView with id image, which every load
        // callback looks up.
        return R.layout.image_detail_fragment
    }

    override fun doLogicFunc() {

    }
}
