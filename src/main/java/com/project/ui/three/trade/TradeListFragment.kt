/*
 * Shows trade posts as a two-column grid built on BaseListFragment, which pages data through
 * reqHttpData and hands each page to doLogic via returnResult and doRightLogic.
 * XianzhiPresenterImpl fetches pages by mPageIndex and mPageSize. Tapping a cell opens
 * TradeDetailFragment with that bean's id. The title's right icon opens a lazily created popup
 * whose first choice starts CreateProfileFragment and whose second starts
 * TradeListManagerFragment, both for a result with code 291.
 */
package com.project.ui.three.trade

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.popwindow.BasePopupWindow
import com.project.R
import com.project.http.entity.SpaceInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.XianzhiPresenterImpl
import com.project.ui.three.DynamicCreatePopup

import kotlinx.android.synthetic.main.fragment_title_refresh_list.*

class TradeListFragment :
        BaseListFragment<SpaceInfoBean, TradeItemAdapter, Contract.XianzhiView, XianzhiPresenterImpl>(),
        Contract.XianzhiView {
    override fun createPresenterInstance(): XianzhiPresenterImpl {
        return XianzhiPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): TradeItemAdapter {
        return TradeItemAdapter()
    }

    override fun detailResult(data: SpaceInfoBean?) {

    }

    override fun reqHttpData() {
        // Two-argument getList; the manager screen calls the same method with a third argument
        // true.
        mPresenter?.getList(mPageIndex, mPageSize)
    }

    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {

    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        handleTitle()

        mCommonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes the adapter's current data, so the tapped bean's id goes to the
                // detail screen.
                val infoBean = mCommonAdapter.data[position]
                start(TradeDetailFragment.instance(infoBean.id))
            }
        }
    }

    private fun handleTitle() {
        setTitle("闲置交易")
        iv_right.setImageResource(R.mipmap.icon_add_white)
        ViewUtils.setViewVisible(true, iv_right)
        // onViewClicked does not check which view was clicked, so any click routed to it opens the
        // menu.
        attachClickListener(iv_right)
    }

    override fun onViewClicked(view: View) {
        moreFunc(view)
    }

    // Created on the first menu click and reused on later clicks.
    private var menuPopup: DynamicCreatePopup? = null

    private fun moreFunc(v: View) {
        if (EmptyUtils.isEmpty(menuPopup)) {
            // The fragment's context is cast to Activity because the popup is built from an
            // activity.
            val activity = context as Activity
            menuPopup = DynamicCreatePopup(activity, "发布", "管理")
        }

        menuPopup?.showPopupWindow(v)

        // The dismiss listener and type listener are set again on every show and replace the
        // previous ones.
        menuPopup?.onDismissListener = object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {

            }
        }

        menuPopup?.setTypeListener(object : DynamicCreatePopup.TypeListener {
            override fun setPosition(position: Int) {
                // Position 0 is the first label "发布"; any other position is the second label "管理".
                if (position == 0) {
                    startForResult(CreateProfileFragment(), 291)
                } else {
                    startForResult(TradeListManagerFragment(), 291)
                }
            }
        })
    }

    override fun returnResult(list: List<SpaceInfoBean>?) {
        // The fetched page, possibly null, goes straight to the base class's list handling.
        doRightLogic(list)
    }

    override fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(_mActivity, 2)
    }
}
