/*
 * MVP base fragment. onCreate creates a DisposeManager, keeps the saved state, asks the subclass
 * for a presenter and attaches itself to that presenter as the view. clearFragment clears the
 * disposables and detaches the presenter.
 */
package com.common.base

import android.os.Bundle
import com.common.manager.DisposeManager

/**
 * BaseFragment基础类
 */
abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : BaseViewFragment() {

    var savedInstanceState: Bundle? = null
        private set
    var disposeManager: DisposeManager? = null
        protected set

    /**
     * 子类presenter
     */
    var mPresenter: P? = null
        protected set


    /**
     * 主要用于创建类P的实例
     * 子类覆盖这个方法，返回presenter的实例
     */
    protected abstract fun createPresenterInstance(): P?


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeManager = DisposeManager()
        this.savedInstanceState = savedInstanceState
        mPresenter = createPresenterInstance()
        // The subclass must itself implement V, because this cast is unchecked under erasure. A
        // null presenter skips attaching.
        mPresenter?.attachView(this as V, _mActivity)
    }

    override fun clearFragment() {
        super.clearFragment()
        disposeManager?.clearDispose()
        mPresenter?.detachView()
    }


}
