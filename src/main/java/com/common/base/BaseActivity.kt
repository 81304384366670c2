/*
 * Abstract base activity. onCreate builds every screen in a fixed order: it removes the title bar,
 * runs the doPreCreate hook, gets the ImmersionBar for this activity and calls super. It then sets
 * the subclass layout, locks portrait, creates a new DisposeManager, optionally registers with
 * EventBus, and finally runs doLogicFunc. onDestroy undoes the disposables, the immersion bar and
 * the EventBus registration before super runs.
 */
package com.common.base

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import com.common.listener.OnOnceClickListener
import com.common.manager.DisposeManager
import com.common.manager.ToastManager
import com.common.utils.KeyBoardUtils
import com.common.widget.LoadingDialog
import com.gyf.barlibrary.ImmersionBar
import me.yokeyword.fragmentation.SupportActivity
import org.greenrobot.eventbus.EventBus

/**
 * 基础activity
 */
abstract class BaseActivity : SupportActivity(), BaseMainView {

    private var savedInstanceState: Bundle? = null
    /**
     * Null until onCreate. Each onCreate creates a new one, and clearActivity clears it on
     * destroy.
     */
    var disposeManager: DisposeManager? = null
        protected set
    private var loading: LoadingDialog? = null
    /**
     * Read on every ACTION_DOWN, so a change takes effect from the next touch.
     */
    private var isAllowClickDismissKeyBoard = true
    fun setAllowClickDismissKeyBoard(allow: Boolean) { isAllowClickDismissKeyBoard = allow }


    /**
     * Set to this activity in onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var context: Context


    abstract fun getResourceId(): Int

    /**
     * Runs last in onCreate, so the layout, disposeManager and any EventBus registration already
     * exist.
     */
    abstract fun doLogicFunc()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before setContentView, because window features can't be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
//        此代码放到super.OnCreate()之前
        doPreCreate(savedInstanceState)
        ImmersionBar.with(this)
        super.onCreate(savedInstanceState)
        context = this
        setContentView(getResourceId())
        this.savedInstanceState = savedInstanceState
        // Every subclass is forced to portrait, whatever its manifest entry says.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        disposeManager = DisposeManager()
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (initEventBusEnable() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        doLogicFunc()
    }

    /**
     * 是否初始化eventbus 默认 false
     */
    open fun initEventBusEnable(): Boolean = false

    /**
     * Runs before super.onCreate and setContentView, so overrides must not touch views or the
     * context field.
     */
    open fun doPreCreate(savedInstanceState: Bundle?) {

    }

    /**
     * On ACTION_DOWN only, it may hide the keyboard of the focused view, then passes every
     * non-null event on unchanged. A null event throws instead of being forwarded.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            if (ev.action == MotionEvent.ACTION_DOWN) {
                //当前获得焦点的view
                val v = currentFocus
                if (isAllowClickDismissKeyBoard && KeyBoardUtils.isShouldHideKeyboard(v, ev)) {
                    KeyBoardUtils.hideKeyBoard(v)
                }
            }
            return super.dispatchTouchEvent(ev)
        } else {
            throw NullPointerException()
        }
    }

    /**
     * These status callbacks are no-ops here, so subclasses that need state views must override
     * them.
     */
    override fun statusLoading() {
    }

    override fun statusNoNetwork() {
    }

    override fun statusError() {
    }

    override fun statusContent() {
    }

    override fun showToastMsg(msg: String) {

        ToastManager.showShortToast(msg)
    }

    /**
     * 加载等待
     */
    override fun showProgressingDialog() {
        // The dialog is created once, on first use, and the same instance is reused for later
        // calls.
        if (loading == null) {
            loading = LoadingDialog(this, true)
        }
        loading?.show()
    }

    /**
     * 取消加载等待
     */
    override fun dismissProgressDialog() {
        // This does nothing if the dialog was never shown.
        if (loading != null) {
            loading?.dismiss()
        }
    }

    /**
     * 清理activity 资源
     */
    private fun clearActivity() {
        disposeManager?.clearDispose()
        ImmersionBar.with(this).destroy()
        // This is gated by the same flag as registration, so the two stay paired only while
        // initEventBusEnable returns a constant.
        if (initEventBusEnable()) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroy() {
        // Subscriptions, the immersion bar and the event bus are cleared before the base class
        // tears down.
        clearActivity()
        super.onDestroy()
    }

    /**
     * Every view attached this way reports to the single onViewClicked handler, so overrides must
     * tell views apart themselves.
     */
    protected fun attachClickListener(view: View) {
        view.setOnClickListener(object : OnOnceClickListener() {
            override fun onOnceClick(v: View) {
                onViewClicked(v)
            }
        })
    }

    open fun onViewClicked(view: View) {

    }

}
