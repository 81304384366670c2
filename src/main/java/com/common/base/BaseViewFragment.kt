/*
 * Supplies a base for swipe-back fragments: onCreate reads the arguments and may register on the
 * default EventBus, onCreateView inflates the layout once and reuses it, and onViewCreated sets up
 * the title bar, the back button, the subclass's doLogicFunc and the status bar, in that order.
 * The cached rootView is the shared state that the title, back and immersion helpers search by id.
 * onDestroyView undoes the setup through clearFragment. The dialog and status methods implement
 * BaseMainView with a LoadingDialog built on demand and an optional LoadService.
 */
package com.common.base

import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.common.listener.OnOnceClickListener
import com.common.manager.ToastManager
import com.common.utils.KeyBoardUtils
import com.common.utils.ViewUtils
import com.common.widget.LoadingDialog
import com.gyf.barlibrary.ImmersionBar
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment
import org.greenrobot.eventbus.EventBus
import project.leo.com.common.R

/**
 * desc   : View Fragment
 */
abstract class BaseViewFragment : SwipeBackFragment(),BaseMainView {
    /**
     * Inflated once and kept until onDetach, so the views and their state survive a rebuilt view;
     * while null, every id lookup below does nothing.
     */
    protected var rootView: View? = null
    private var loading: LoadingDialog? = null
    protected lateinit var mImmersionBar: ImmersionBar
    /**
     * Becomes true the first time the fragment is hidden through onSupportInvisible.
     */
    protected var mIsGone = false
    protected lateinit var mLoadSir: LoadSir
    /**
     * Stays null unless a subclass assigns it, and while null the safe calls in statusLoading and
     * statusContent do nothing.
     */
    protected var mLoadService:  LoadService<*>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the instance is kept across configuration changes; the
        // cached rootView, built for the old activity, is dropped in onDetach.
        retainInstance = true
        super.onCreate(savedInstanceState)
        mImmersionBar=ImmersionBar.with(this)
        // 强制隐藏软键盘
        hideSoftInput()
        // Subclasses receive non-null arguments through getExtrasData before any view exists.
        arguments?.let {
            getExtrasData(it)
        }
        // The isRegistered check keeps a repeated onCreate on the same instance from registering
        // twice, which EventBus rejects with an exception.
        if (initEventBusEnable() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
    open fun getExtrasData(bundle: Bundle) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getResourceId(), container, false)
        }
        // A re-shown page gets its tree back, taken off the old parent (the old swipe-back
        // wrapper) first.
        (rootView?.parent as? ViewGroup)?.removeView(rootView)
        mLoadSir = LoadSir.getDefault()
        // With swipe-back on, the returned view is a wrapper around rootView, not rootView itself.
        return if (initSwipeEnable()) attachToSwipeBack(rootView) else rootView
    }

    open fun initSwipeEnable(): Boolean = true
    open fun initEventBusEnable(): Boolean = false
    //忽略传入值，是否可滑动关闭由 initSwipeEnable() 决定
    override fun setSwipeBackEnable(enable: Boolean) {
        super.setSwipeBackEnable(initSwipeEnable())
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // doLogicFunc runs after the title bar is adjusted and the back listener is set, and
        // setImmersionBar applies the status bar style last, after doLogicFunc.
        initImmersionBar()
        setBackClick()
        doLogicFunc()
        setImmersionBar()
    }

    protected abstract fun getResourceId(): Int
    protected abstract fun doLogicFunc()

    fun setBackVisible(isVisible: Boolean) {
        rootView?.findViewById<View>(R.id.iv_back)?.let {
            ViewUtils.setViewVisible(isVisible, it)
        }
    }

    /**
     * 给返回按钮设置点击监听
     */
    private fun setBackClick() {
        rootView?.findViewById<View>(R.id.iv_back)?.let {
            // A subclass that returns null leaves the back button without a listener.
            if (setBackListener() != null) {
                it.setOnClickListener(setBackListener())
            }
        }
    }

    open fun setBackListener(): View.OnClickListener? {
        return View.OnClickListener{
            hideSoftInput()
            KeyBoardUtils.hideKeyBoard(rootView)
            pop()
        }
    }

    fun setTitle(res: Any) {
        rootView?.findViewById<TextView>(R.id.tv_title)?.let {
            // An Int is read as a string resource id and a String is shown as it is; any other
            // type leaves the text unchanged.
            when (res) {
                is Int -> it.text = getString(res)
                is String -> it.text = res
            }
        }
    }

    /**
     *  标题栏右侧按钮
     */
    fun setTitleRight(res: Any,@ColorRes color:Int=R.color.selector_white_color) {
        rootView?.findViewById<TextView>(R.id.tv_right)?.let {
            when (res) {
                is Int -> it.text = getString(res)
                is String -> it.text =res
            }
            // The color is resolved with ContextCompat.getColor, so a selector resource gives only
            // its default color.
            it.setTextColor(ContextCompat.getColor(_mActivity, color))
            ViewUtils.setViewVisible(true,it)
        }
    }

    fun setTitleRightIcon(@DrawableRes res: Int) {
        rootView?.findViewById<TextView>(R.id.tv_right)?.let {
            // setCompoundDrawables needs bounds, so the icon is sized to a 20dp square, for
            // example 60px at density 3, and placed right of the text.
            val mDrawableSize = ViewUtils.dp2px(20f).toInt()
            ContextCompat.getDrawable(_mActivity, res)?.also { img->
                img.setBounds(0, 0, mDrawableSize, mDrawableSize)
            }.also { drawable->
                it.setCompoundDrawables(null, null, drawable, null) ;
            }
            ViewUtils.setViewVisible(true,it)
        }
    }

    private fun initImmersionBar() {
        // The view with the setTitleBar id is adjusted by ImmersionBar so it sits below the
        // transparent status bar.
        val view = rootView?.findViewById<View>(setTitleBar())
        view?.let {
            ImmersionBar.setTitleBar(_mActivity, it)
        }
    }

    /**
     * 标题栏的 view id
     */
    open fun setTitleBar():Int= R.id.navigation

    /**
     * 设置状态栏
     */
    open fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(false).transparentStatusBar().init()
    }
    override fun onSupportInvisible() {
        super.onSupportInvisible()
        mIsGone=true
    }
    /**
     * 释放资源
     */
    open fun clearFragment() {
        // A subclass that overrides this should call super, so the bar and the EventBus
        // registration are released.
        mImmersionBar.destroy()
        if (initEventBusEnable() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        //移除软键盘
        hideSoftInput()
        //释放资源
        clearFragment()
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        rootView = null
    }

    protected fun attachClickListener(view: View?) {
        // Each click is passed through OnOnceClickListener to onViewClicked, which does nothing
        // unless overridden.
        view?.setOnClickListener(object : OnOnceClickListener(){
            override fun onOnceClick(v: View) {
                onViewClicked(v)
            }
        })
    }
    open fun onViewClicked(view: View) {}

    override fun showToastMsg(msg: String) {
        ToastManager.showShortToast(msg)
    }

    override fun showProgressingDialog() {
        // The dialog is built on demand and dropped on dismiss, so a show after a dismiss builds a
        // new one.
        if (loading == null) {
            loading = LoadingDialog(_mActivity,true)
        }
        loading?.show()
    }

    override fun dismissProgressDialog() {
        if (loading != null) {
            loading?.dismiss()
            loading = null
        }
    }
    override fun statusLoading() {
        loadNotRegister()
        // Shows the LoadingCallback layout over the content registered with mLoadService.
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    override fun statusNoNetwork() {
    }
    override fun statusError() {
    }

    override fun statusContent() {
        loadNotRegister()
        mLoadService?.showSuccess()

    }

    /**
     * LoadService 尚未注册时不做处理
     */
    private fun loadNotRegister() {
        if (mLoadService == null) {
        }
    }

    override fun start(toFragment: ISupportFragment?) {
        // All three start variants go through extraTransaction() rather than the base start path.
        extraTransaction().start(toFragment)
    }

    override fun startWithPop(toFragment: ISupportFragment?) {
        extraTransaction().startWithPop(toFragment)
    }

    override fun startForResult(toFragment: ISupportFragment?, requestCode: Int) {
        extraTransaction().startForResult(toFragment, requestCode)
    }
}
