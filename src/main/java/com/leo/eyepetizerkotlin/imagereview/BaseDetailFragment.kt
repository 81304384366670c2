/*
 * A base fragment that shows one image from a "url" argument and leaves the actual loading to
 * subclasses through initData. initData runs only while the fragment is visible and freshly
 * created. onActivityCreated sets the fresh-created flag and setUserVisibleHint sets visibility,
 * so whichever of the two arrives second starts the load. Hiding the fragment pauses Glide
 * requests and clears the flag, so showing it again resumes requests without calling initData.
 */
package com.leo.eyepetizerkotlin.imagereview

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView

abstract class BaseDetailFragment : BaseFragment<BaseView, BasePresenter<BaseView>>() {
    var onLoadListener:OnLoadListener?=null
        protected set
    var onImageListener:OnImageListener?=null
    /**
     * 加载图片url
     */
    protected var mImageUrl:String=""

    /**
     * 加载是否可见
     */
    protected var isbeVisible:Boolean=false

    /**
     * 是否是新创建的fragment
     */
    protected var isNewCreate:Boolean = false

    /**
     * 图片view
     */
    protected var mGifImageView:ImageView?=null

    /**
     * No presenter is created for these fragments.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isbeVisible = isVisibleToUser
        if(isVisibleToUser){
            loadImageView()
            mGifImageView?.let{  Glide.with(it).resumeRequests()}
        }else{
            mGifImageView?.let{ Glide.with(it).pauseRequests() }
            // After this, showing the fragment again won't call initData until onActivityCreated
            // sets the flag again.
            isNewCreate = false
        }

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host is registered only if it implements OnLoadListener, and onDetach clears it.
        if(activity is OnLoadListener){
            onLoadListener = activity as OnLoadListener
        }
    }


    interface OnLoadListener{
        fun onLoadStart()

        fun onLoadSuccess(picWidth:Int,picHeight:Int);

        fun onLoadFailed()
    }

    interface OnImageListener{
        fun onInit()
    }

    override fun onDetach() {
        super.onDetach()
        onLoadListener=null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing arguments bundle or "url" key leaves mImageUrl empty.
        mImageUrl = arguments?.getString("url","") ?:""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isNewCreate = true
        loadImageView()
        onImageListener?.onInit()
    }

    private fun loadImageView() {
        if(isbeVisible && isNewCreate){//可见并且是新创建的fragment
            initData()
        }
    }

    /**
     * 初始化数据
     */
    abstract fun initData()
}
