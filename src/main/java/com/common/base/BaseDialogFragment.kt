/*
 * Base dialog fragment that fixes the set-up order. onAttach stores the host activity and onCreate
 * applies the BaseDialog style. onCreateView inflates the subclass layout, and onViewCreated sets
 * up the immersion bar before calling initData, initView and setListener in that order. Each
 * onStart reconfigures the dialog window, reading the full display size and making the background
 * transparent. onDestroy releases the immersion bar if it was created.
 */
package com.common.base

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.gyf.barlibrary.ImmersionBar
import project.leo.com.common.R

@Suppress("DEPRECATION")
/**
 * 基础对话框
 */

abstract class BaseDialogFragment : DialogFragment() {

    /**
     * 根布局
     */
    protected lateinit var mRootView: View
    /**
     * 父控件的窗口
     */
    protected var mParentWindow: Window? = null
    /**
     * 屏幕宽度
     */
    protected var mWidth: Int = 0
    /**
     * 屏幕高度
     */
    protected var mHeight: Int = 0
    /**
     * 沉浸式状态栏
     */
    protected var mImmersionBar: ImmersionBar? = null

    /**
     * 依附的Activity
     */
    protected lateinit var mActivity: Activity

    /**
     * 设置默认的layoutId
     *
     * @return layoutId
     */
    protected abstract fun setLayoutId(): Int

    /**
     * 刷新数据
     */
    open fun initData() {

    }

    /**
     * 设置监听事件
     */
    open fun setListener() {

    }

    /**
     * 设置沉浸式
     *
     * @return
     */
    protected fun isImmersionBarEnabled(): Boolean {
        // This is not open and always returns true, so initImmersionBar always runs, and
        // subclasses change that behaviour by overriding initImmersionBar.
        return true
    }

    /**
     * Activity的回调
     *
     * @param activity 依附的Activity
     */
    override fun onAttach(activity: Context?) {
        super.onAttach(activity)
        if (activity != null) {
            // A host context that is not an Activity fails at this cast.
            mActivity = activity as Activity
        } else {
            // Mirrors Kotlin's failed-cast message; a non-Activity context fails with
            // ClassCastException at the cast above.
            throw TypeCastException("null cannot be cast to non-null type android.app.Activity")
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here because setStyle only takes effect before the dialog is created.
        setStyle(android.support.v4.app.DialogFragment.STYLE_NORMAL, R.style.BaseDialog)
    }

    /**
     * 核心方法:设置Dialog属性的地方
     */
    override fun onStart() {
        super.onStart()
        //点击屏幕外时是否消失对话框,默认为true
        dialog.setCanceledOnTouchOutside(true)
        // The window is read again on every onStart rather than cached once.
        mParentWindow = dialog.window

        val dm = DisplayMetrics()
        // getRealMetrics includes system bars, so mWidth and mHeight are the full display size;
        // both stay 0 until the first onStart, and activity!! throws if the fragment is detached.
        activity!!.windowManager.defaultDisplay.getRealMetrics(dm)

        mWidth = dm.widthPixels
        mHeight = dm.heightPixels
        //设置透明背景
        mParentWindow?.setBackgroundDrawable(ColorDrawable(0))


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated against the container but not attached, and mRootView is
        // lateinit, so it must not be read before this runs.
        mRootView = inflater.inflate(setLayoutId(), container, false)
        return mRootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isImmersionBarEnabled()) {
            initImmersionBar()
        }
        // Data is loaded before views are set up and listeners are bound, so listeners can rely on
        // both.
        initData()
        initView()
        setListener()

    }

    protected fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // mImmersionBar is null unless initImmersionBar ran, so nothing is destroyed in that case.
        if (mImmersionBar != null) {
            mImmersionBar?.destroy()
        }
    }

    /**
     * 初始化沉浸式
     */
    open fun initImmersionBar() {
        // The bar is bound to this fragment and its dialog and initialised at once.
        mImmersionBar = ImmersionBar.with(this, dialog).apply {
            init()
        }

    }


}
