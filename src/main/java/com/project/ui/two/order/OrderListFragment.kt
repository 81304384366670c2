/*
 * Shows the paged list of orders. BaseListFragment drives paging: reqHttpData asks the presenter
 * for page mPageIndex of size mPageSize, and returnResult hands each page to doRightLogic. Tapping
 * a row opens OrderDetailFragment for that order's id. The remaining OrderView callbacks are left
 * empty because this screen only lists orders.
 */
package com.project.ui.two.order

import com.project.R
import com.project.http.entity.OrderInfoData
import com.project.http.entity.StoreInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.OrderPresenterImpl

import kotlinx.android.synthetic.main.fragment_title_refresh_list.*

/**
 * 订单列表
 */
class OrderListFragment : BaseListFragment<OrderInfoData, OrderItemAdapter, Contract.OrderView, OrderPresenterImpl>(), Contract.OrderView {

    override fun createPresenterInstance(): OrderPresenterImpl {
        return OrderPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        // Registers the refresh layout with the load-state holder; the !! throws if
        // smartRefreshLayout is not yet bound.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): OrderItemAdapter {
        return OrderItemAdapter()
    }

    // Called whenever a page is needed; the index and size are kept by the base class.
    override fun reqHttpData() {
        mPresenter?.getList(mPageIndex, mPageSize)
    }


    override fun doLogicFunc() {
        // super.doLogicFunc runs first, and the item listener is set on mCommonAdapter after it.
        super.doLogicFunc()
        setTitle("订单")
        attachClickListener(tv_right)
        // The tapped position indexes the adapter's current data, and that order's id becomes mId
        // in the detail screen.
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            start(
                OrderDetailFragment.instance(
                    mCommonAdapter.data[position].id
                )
            )
        }
    }


    override fun returnResult(list: List<OrderInfoData>?) {
        doRightLogic(list)
    }

    override fun dealResult(isSuccess: Boolean) {

    }

    override fun storeResult(data: StoreInfoData?) {
    }

    override fun orderResult(data: OrderInfoData?) {
    }

    override fun createResult(isSuccess: Boolean, aliResult: String?, wechat: WxPayData?, orderId: String?) {
    }

}
