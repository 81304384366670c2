/*
 * Makes the back button on a main list tab need a second press within two seconds to finish the
 * host activity; the first press only records the time and shows an exit hint.
 */
package com.project.manager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.R

abstract class BaseMainListTabFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> : BaseListFragment<T, Adapter, V, P>() {
    private var touchTime: Long = 0
    private val waitTime = 2000L

    override fun onBackPressedSupport(): Boolean {
        if (System.currentTimeMillis() - touchTime < waitTime) {
            _mActivity.finish()
        } else {
            touchTime = System.currentTimeMillis()
            showToastMsg(getString(R.string.string_app_exit) + getString(R.string.app_name))
        }
        // Both branches return true, so the back press is always consumed here.
        return true
    }
}
