package com.project.manager

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.R

/**
 * 首页底部标签页（非列表）的基类：在标签页上按两次返回键退出应用。
 */
abstract class BaseMainTabFragment<P : BasePresenter<BaseView>> : BaseFragment<BaseView, P>() {
    private var touchTime: Long = 0
    private val waitTime = 2000L

    /**
     * A second back press within waitTime (2000 ms) finishes the activity; otherwise a toast is
     * shown. The event is always consumed.
     */
    override fun onBackPressedSupport(): Boolean {
        if (System.currentTimeMillis() - touchTime < waitTime) {
            _mActivity.finish()
        } else {
            touchTime = System.currentTimeMillis()
            showToastMsg(getString(R.string.string_app_exit) + getString(R.string.app_name))
        }
        return true
    }
}
