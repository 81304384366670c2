/*
 * Shows the list screen of BiaobaiInfoBean entries through BaseListFragment, using a
 * LoveItemAdapter built without manager checkboxes. reqHttpData asks the presenter for the current
 * page, and returnResult hands the loaded list to doRightLogic. After the base setup, the title
 * bar is made transparent and given a right-hand add icon. Tapping that icon opens a two-entry
 * popup that leads to CreateLoveFragment or LoveListManagerFragment.
 */
package com.project.ui.three.love

import android.app.Activity
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.popwindow.BasePopupWindow
import com.project.R
import com.project.http.entity.BiaobaiInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.BiaobaiPresenterImpl
import com.project.mvp.Contract
import com.project.ui.three.DynamicCreatePopup

/**
 * 表白墙
 */
class LoveListFragment :
    BaseListFragment<BiaobaiInfoBean, LoveItemAdapter, Contract.BiaobaiView, BiaobaiPresenterImpl>(),
    Contract.BiaobaiView {

    private var menuPopup: DynamicCreatePopup? = null

    override fun createPresenterInstance(): BiaobaiPresenterImpl {
        return BiaobaiPresenterImpl()
    }

    override fun getResourceId(): Int = R.layout.fragment_list_love

    override fun setLoadHolder() {
        // smartRefreshLayout must already be set when this runs, or the !! throws.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LoveItemAdapter = LoveItemAdapter()

    override fun reqHttpData() {
        mPresenter?.getList(mPageIndex, mPageSize)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        // Runs after super.doLogicFunc and reads the fragment's view with !!, so the view must
        // already exist.
        handleTitle()
    }

    private fun handleTitle() {
        setTitle("表白墙")
        view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        view!!.findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_add_white)
        ViewUtils.setViewVisible(true, view!!.findViewById<ImageView>(R.id.iv_right))
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
    }

    override fun onViewClicked(view: View) {
        moreFunc(view)
    }

    private fun moreFunc(v: View) {
        // The popup is built once and then reused, while its listeners are set again on every tap.
        if (EmptyUtils.isEmpty(menuPopup)) {
            menuPopup = DynamicCreatePopup(context as Activity, "发布", "管理")
        }
        menuPopup?.showPopupWindow(v)
        menuPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {}
        })
        menuPopup?.setTypeListener(object : DynamicCreatePopup.TypeListener {
            override fun setPosition(position: Int) {
                // Position 0 opens CreateLoveFragment and any other position opens
                // LoveListManagerFragment, both with the same request code.
                if (position == 0) {
                    startForResult(
                        CreateLoveFragment(), 291
                    )
                } else {
                    startForResult(LoveListManagerFragment(), 291)
                }
            }
        })
    }

    override fun returnResult(list: List<BiaobaiInfoBean>?) {
        doRightLogic(list)
    }

    override fun detailResult(data: BiaobaiInfoBean?) {}

    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {}

}
