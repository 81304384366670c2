/*
 * Lays out image thumbnails in a RelativeLayout in one of three arrangements: a single 212dp
 * square, a two-column grid of 170dp squares, or a three-column grid of 112dp squares. Each setter
 * stores the type and the URLs, then calls initChildView. initChildView creates the ImageViews,
 * places them with left and top margins, starts loading through ImageLoader, and wires each tap to
 * mChildViewClickListener with the full URL list and view list. Setters add children without
 * removing earlier ones, so clear() must run before new content is set.
 */
package com.project.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.common.utils.ViewUtils
import com.project.R
import com.project.manager.glide.ImageLoader

class NinePictureLayout(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * When true, each new ImageView shows the default mipmap before ImageLoader is called.
     */
    var mIsDebug = false

    /**
     * In initChildView only the BIG or SMALL grouping decides the layout; each GIF value shares a
     * branch with its matching picture value.
     */
    enum class ContentType {
        BIG_PIC, BIG_GIF, //大 1*1
        SMALL_FOUR, SMALL_PICS, SMALL_GIF //小图：四宫格、九宫格
    }

    /**
     * 设置通用点击事件监听类
     */
    var mChildViewClickListener: ChildViewClickListener? = null

    //布局属性，图片类型
    private var mContentType = ContentType.BIG_PIC
    //两种 图片地址 字符串
    private var mBigPicUrl: String? = null
    /**
     * Used by both the four-grid and the nine-grid branches; each click handler reads this field
     * again when it runs.
     */
    private var mSmallPicUrls: List<String>? = null
    //大图尺寸
    private var mDim212Px = ViewUtils.dp2px(212f)
    //小图相关尺寸
    private var mDim170Px = resources.getDimension(R.dimen.dp_170)
    private var mDim112Px = resources.getDimension(R.dimen.dp_112)
    /**
     * These are pixel values from dimension resources; adding the gap mDim4Px to a cell size gives
     * the step between grid columns and rows.
     */
    private var mDim4Px = resources.getDimension(R.dimen.dp_4)

    /**
     * Only stores the type and builds no children; each setter below overwrites it with its own
     * type.
     */
    fun setContentType(contentType: ContentType) {
        mContentType = contentType
    }

    //设置大图
    fun setBigPicUrl(bigPicUrl: String?) {
        mContentType = ContentType.BIG_PIC
        mBigPicUrl = bigPicUrl
        initChildView()
    }

    //设置小四图
    fun setSmallFourUrls(smallPicUrls: List<String>?) {
        mContentType = ContentType.SMALL_FOUR
        mSmallPicUrls = smallPicUrls
        initChildView()
    }

    //设置小图
    fun setSmallPicUrls(smallPicUrls: List<String>?) {
        mContentType = ContentType.SMALL_PICS
        mSmallPicUrls = smallPicUrls
        initChildView()
    }

    /**
     * Builds children for the current type only, reading mBigPicUrl for big types and
     * mSmallPicUrls for small ones; a null list builds nothing and an empty list runs the loop
     * zero times.
     */
    private fun initChildView() {
        when (mContentType) {
            ContentType.BIG_PIC, ContentType.BIG_GIF -> {
                val imageViewBig = ImageView(context)
                imageViewBig.visibility = VISIBLE
                imageViewBig.scaleType = ImageView.ScaleType.CENTER_CROP
                addView(imageViewBig)
                // addView without params gives the child RelativeLayout's default params, so this
                // cast holds and the size can then be set.
                val bigLayoutParams = imageViewBig.layoutParams as LayoutParams
                bigLayoutParams.width = mDim212Px.toInt()
                bigLayoutParams.height = mDim212Px.toInt()

                imageViewBig.layoutParams = bigLayoutParams
                if (mIsDebug) imageViewBig.setImageResource(R.mipmap.imageloader_default)
                ImageLoader.loadNormal(imageViewBig, mBigPicUrl, mDim212Px, mDim212Px, R.mipmap.imageloader_default)

                // The listener gets one-item lists, so a single picture uses the same list-based
                // callback shape as the grids.
                val urls = mutableListOf<String>().apply {
                    // A null bigPicUrl is passed on as an empty address.
                    add(mBigPicUrl ?: "")
                }
                val views = mutableListOf<View>().apply {
                    add(imageViewBig)
                }

                imageViewBig.setOnClickListener {
                    // Position 0 is the only view; height and width are always passed as 0 here.
                    mChildViewClickListener?.onBigPicClick(it, urls, views, 0, 0)
                }
            }

            ContentType.SMALL_PICS, ContentType.SMALL_GIF -> {
                mSmallPicUrls?.apply {
                    val smallViews = mutableListOf<View>()
                    // smallViews keeps filling during this loop, so by the time a tap happens it
                    // holds every view of this grid in URL order.
                    for (index in 0 until size) {
                        val imageViewSmall = ImageView(context)
                        imageViewSmall.scaleType = ImageView.ScaleType.CENTER_CROP
                        addView(imageViewSmall)
                        val layoutParams = imageViewSmall.layoutParams as LayoutParams
                        layoutParams.width = mDim112Px.toInt()
                        layoutParams.height = mDim112Px.toInt()
                        // Three columns: the column is index % 3 and the row is index / 3, each
                        // step one cell plus the gap. With mDim112Px 112 and mDim4Px 4 pixels,
                        // index 4 gets leftMargin 116 and topMargin 116, which is the centre cell.
                        layoutParams.leftMargin = ((index % 3 * (mDim112Px + mDim4Px))).toInt()
                        layoutParams.topMargin = ((index / 3 * (mDim112Px + mDim4Px))).toInt()
                        imageViewSmall.layoutParams = layoutParams
                        smallViews.add(imageViewSmall)
                        if (mIsDebug) imageViewSmall.setImageResource(R.mipmap.imageloader_default)
                        ImageLoader.loadNormal(imageViewSmall, mSmallPicUrls!![index], mDim112Px, mDim112Px, R.mipmap.imageloader_default)
                        imageViewSmall.setOnClickListener {
                            // index tells the receiver which URL was tapped; this class always
                            // passes null for coverList.
                            mChildViewClickListener?.onSmallPicClick(it, mSmallPicUrls!!, index, smallViews, null)
                        }
                    }
                }
            }

            ContentType.SMALL_FOUR -> {
                mSmallPicUrls?.apply {
                    val smallViews = mutableListOf<View>()
                    for (index in 0 until size) {
                        val imageViewSmall = ImageView(context)
                        imageViewSmall.scaleType = ImageView.ScaleType.CENTER_CROP
                        addView(imageViewSmall)
                        val layoutParams = imageViewSmall.layoutParams as LayoutParams
                        layoutParams.width = mDim170Px.toInt()
                        layoutParams.height = mDim170Px.toInt()
                        // Two columns: with 170 and 4 pixel sizes, index 3 sits at column 1, row
                        // 1, with both margins 174. Nothing caps the count at four, so index 4
                        // starts a third row.
                        layoutParams.leftMargin = ((index % 2 * (mDim170Px + mDim4Px))).toInt()
                        layoutParams.topMargin = ((index / 2 * (mDim170Px + mDim4Px))).toInt()
                        imageViewSmall.layoutParams = layoutParams
                        smallViews.add(imageViewSmall)
                        if (mIsDebug) imageViewSmall.setImageResource(R.mipmap.imageloader_default)
                        ImageLoader.loadNormal(imageViewSmall, mSmallPicUrls!![index], mDim170Px, mDim170Px, R.mipmap.imageloader_default)
                        imageViewSmall.setOnClickListener {
                            mChildViewClickListener?.onSmallPicClick(it, mSmallPicUrls!!, index, smallViews, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every child, including those from earlier setter calls; a second setter call needs
     * this first because setters only add views.
     */
    fun clear() {
        removeAllViews()
    }

    /**
     * The host implements this to react to taps; both methods get the full URL list and the
     * matching view list, so a view can be mapped to its picture.
     */
    interface ChildViewClickListener {
        /**
         * 大图点击时回调
         *
         * @param view        当前点击View
         * @param urls        图片集合
         * @param views       图片控件集合
         * @param height      高度
         * @param width       宽度
         */
        fun onBigPicClick(view: View, urls: List<String>, views: List<View>, height: Int, width: Int)

        /**
         * 小图点击时回调
         *
         * @param view        当前点击View
         * @param urls        图片集合
         * @param position    当前位置
         * @param views       图片控件集合
         * @param coverList   封面图片
         */
        fun onSmallPicClick(view: View, urls: List<String>, position: Int, views: List<View>, coverList: List<String>?)
    }

    /**
     * Both shorter constructors pass null attrs and default style 0 down to the main constructor.
     */
    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
}
