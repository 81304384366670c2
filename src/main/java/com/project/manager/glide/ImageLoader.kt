/*
 * Wraps image picking with Matisse and image loading and cache handling with Glide in one
 * singleton. The two picker functions first ask for storage and camera permissions and launch
 * Matisse only when both are granted, so the chosen media comes back to the fragment under request
 * code 26. The loadNormal overloads and loadRound all funnel into the five-argument loadNormal,
 * which builds RequestOptions, normalizes the source through getPath and checkPath, and tags the
 * view with that normalized value. clear wipes the disk cache off the main thread and the memory
 * cache only on it.
 */
package com.project.manager.glide

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.common.base.BaseViewFragment
import com.common.utils.ContextUtils
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.matisse.Matisse
import com.matisse.MimeTypeManager
import com.matisse.entity.CaptureStrategy
import com.matisse.utils.Platform
import com.project.R
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.File

object ImageLoader {

    @SuppressLint("CheckResult")
    fun openMatisse(fragment: BaseViewFragment, isSquareCrop: Boolean = true) {
        // activity!! throws if the fragment is not attached; only a granted result is handled, so
        // a denial or an error does nothing.
        RxPermissions(fragment.activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe({
            if (it == true) {
                // Single-image picker: with isSquareCrop the crop box is 260dp by 260dp, otherwise
                // cropping is off and the focus sizes are 0.
                Matisse.from(fragment)
                    .choose(MimeTypeManager.ofImage(), false)
                    .theme(R.style.Matisse_STYLE)
                    .capture(true)
                    .setStatusIsDark(true)
                    .showSingleMediaType(true)
                    .isCrop(isSquareCrop)//非1:1 设置false，
                    .cropFocusWidth(if (isSquareCrop) ViewUtils.dp2px(260.0f).toInt() else 0)
                    .cropFocusHeight(if (isSquareCrop) ViewUtils.dp2px(260.0f).toInt() else 0)
                    .countable(false)
                    .captureStrategy(CaptureStrategy(true, Platform.getPackageName(fragment.context) + ".fileprovider"))
                    .maxSelectable(1)
                    .gridExpectedSize(fragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .originalEnable(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .imageEngine(GlideEngine())
                    .maxOriginalSize(10)
                    .forResult(26)
            }
        })
    }

    @SuppressLint("CheckResult")
    fun openMatisseMulti(fragment: BaseViewFragment, maxCount: Int) {
        // Same flow as openMatisse but with numbered selection, no cropping and up to maxCount
        // images.
        RxPermissions(fragment.activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe({
            if (it == true) {
                Matisse.from(fragment)
                    .choose(MimeTypeManager.ofImage(), false)
                    .theme(R.style.Matisse_STYLE)
                    .countable(true)
                    .capture(true)
                    .setStatusIsDark(true)
                    .isCrop(false)
                    .showSingleMediaType(true)
                    .captureStrategy(CaptureStrategy(true, Platform.getPackageName(fragment.context) + ".fileprovider"))
                    .maxSelectable(maxCount)
                    .gridExpectedSize(fragment.resources.getDimensionPixelSize(R.dimen.grid_expected_size))
                    .originalEnable(false)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                    .imageEngine(GlideEngine())
                    .maxOriginalSize(10)
                    .forResult(26)
            }
        })
    }

    /**
     * Skips getPath, so the value goes to Glide as given, with no placeholder or cache options;
     * thumbnail(0.5f) shows a half-size preview first.
     */
    fun loadNormalNone(view: ImageView, value: Any?) {
        Glide.with(view.context)
            .asBitmap()
            .load(value)
            .thumbnail(0.5f)
            .into(view)
    }

    /**
     * Stops requests for this context's Glide request manager until resumeLoad is called with the
     * same context.
     */
    fun pauseLoad(context: Context) {
        Glide.with(context).pauseRequests()
    }

    fun resumeLoad(context: Context) {
        Glide.with(context).resumeRequests()
    }

    /**
     * Passes a corner size of 0, which the overload below replaces with ViewUtils.dp2px(1f).
     */
    fun loadRound(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float) {
        loadRound(imageView, url, 0f, widthDp, heightDp)
    }

    /**
     * @param cornerSizeDp：圆角大小，0时为1
     */
    fun loadRound(imageView: ImageView, url: Any?, cornerSizeDp: Float, widthDp: Float, heightDp: Float) {
        // Rounding applies only to SelectableRoundedImageView; any other ImageView loads
        // unrounded.
        if (imageView is SelectableRoundedImageView) {//设置控件圆角
            val cornerSizeDp2 = if (cornerSizeDp == 0F) ViewUtils.dp2px(1f) else cornerSizeDp
            imageView.setCornerRadiiDP(cornerSizeDp2, cornerSizeDp2, cornerSizeDp2, cornerSizeDp2)
        }
        loadNormal(imageView, url, widthDp, heightDp, R.mipmap.imageloader_default)
    }

    /**
     * Sizes of 0 mean no override, so Glide sizes the image to the view.
     */
    fun loadNormal(imageView: ImageView, url: Any?) {
        loadNormal(imageView, url, 0f, 0f, R.mipmap.imageloader_default)
    }

    fun loadNormal(imageView: ImageView, url: Any?, placeholder: Int) {
        loadNormal(imageView, url, 0f, 0f, placeholder)
    }

    /**
     * @param url：url地址，文件地址，res地址，R.mipmap.xxx
     * @param widthDp：width大小
     * @param placeholder：默认图片
     */
    @SuppressLint("CheckResult")
    fun loadNormal(imageView: ImageView, url: Any?, widthDp: Float, heightDp: Float, placeholder: Int) {
        // RESOURCE keeps only the decoded and transformed result on disk; the RequestOptions
        // builders change this same object, so their return values are not needed.
        val requestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // A placeholder of -1 means no placeholder and no error image.
        if (placeholder != -1) {
            requestOptions.placeholder(placeholder).error(placeholder)
        }
        // Example: widthDp 100 with heightDp 0 takes the single-argument override, giving a square
        // dp2px(100) by dp2px(100) target; a height given without a width is ignored.
        if (widthDp > 0 && heightDp > 0) {
            requestOptions.override(ViewUtils.dp2px(widthDp).toInt(), ViewUtils.dp2px(heightDp).toInt())
        } else if (widthDp > 0) {
            requestOptions.override(ViewUtils.dp2px(widthDp).toInt())
        }
        Glide.with(imageView.context)
            .load(getPath(url, imageView))
            .thumbnail(0.5f)
            .apply(requestOptions).into(imageView)
        // Stores the same normalized source used for loading, so the tag can be compared with a
        // later path.
        imageView.setTag(R.id.cb_item_tag, getPath(url, imageView))
    }

    /**
     * No placeholder, size or cache options, unlike loadNormal.
     */
    fun loadNormalWithoutOptions(imageView: ImageView, url: Any) {
        Glide.with(imageView.context).load(getPath(url, imageView)).into(imageView)
    }

    /**
     * A null view or null path gives "", strings are rewritten by checkPath, and anything else,
     * such as a File or resource id, passes through unchanged.
     */
    private fun getPath(path: Any?, imageView: ImageView?): Any {
        return if (EmptyUtils.isNotEmpty(imageView)) {
            when (path) {
                is String ->
                    checkPath(path)
                null -> ""
                //直接是文件路径或者R资源ID
                else -> path
            }
        } else {
            ""
        }
    }

    private fun checkPath(path: String): String {
        return StringUtils.nullToStr(when {
            path.startsWith("assets://") -> path.replace("assets://".toRegex(), "asset:/")
            path.startsWith("file:///") -> path.replace("file:///", "file:/")
            else -> path
        })
    }

    /**
     * Disk first, then memory; called off the main thread, only the disk part runs.
     */
    fun clear(context: Context) {
        clearImageDiskCache(context)
        //clear Memory Cache
        clearImageMemoryCache(context)
    }

    private fun clearImageDiskCache(context: Context) {
        try {
            // Glide's clearDiskCache may not run on the main thread, so on the main thread it
            // moves to a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Thread(Runnable { Glide.get(context.applicationContext).clearDiskCache() }).start()
            } else {
                Glide.get(context.applicationContext).clearDiskCache()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun clearImageMemoryCache(context: Context) {
        try {
            //只能在主线程执行
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // clearMemory must run on the main thread; from any other thread the memory cache
                // is left as is.
                Glide.get(context.applicationContext).clearMemory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getCacheSize(): String {
        return try {
            // A missing app context throws inside the try and yields ""; a null cache dir falls
            // back to File("").
            StringUtils.getFormatSize(StringUtils.getFolderSize(Glide.getPhotoCacheDir(ContextUtils.getAppContext()!!)
                ?: File("")))
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }
}
