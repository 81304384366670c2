/*
 * Shows a paged list of the user's trades. Each request calls UserMethod().myOrder with the
 * current page index and size, then passes the response data to doRightLogic or calls setErrorData
 * on error. Tapping a row opens TradeDetailFragment for that item.
 */
package com.project.ui.four

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.request.CommonSubscriber
import com.project.R
import com.project.http.entity.MyTradeInfoData
import com.project.http.entity.MyTradeListResponse
import com.project.http.method.UserMethod
import com.project.manager.BaseListFragment

class TradeListFragment : BaseListFragment<MyTradeInfoData, TradeItemAdapter, BaseView, BasePresenter<BaseView>>() {

    /**
     * The return type Nothing? allows only null, so this screen has no presenter.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        // The !! throws if smartRefreshLayout is still null, so this must run after the view
        // exists.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): TradeItemAdapter {
        return TradeItemAdapter()
    }

    override fun reqHttpData() {
        getReqData()
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("我的交易")


        // The position indexes mCommonAdapter.data directly, so it relies on the adapter's current
        // list.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->

            start(TradeDetailFragment.instance(mCommonAdapter.data[position]))
        }
    }


    private fun getReqData() {

        val mSubscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MyTradeListResponse> {
            override fun onNext(t: MyTradeListResponse?) {
                // A null response or missing data passes null on to doRightLogic.
                doRightLogic(t?.data)
            }

            override fun onError(message: String?, code: Int?) {
                setErrorData()
            }

        })
        UserMethod().myOrder(mPageIndex, mPageSize, mSubscriber)
        // The ?. skips registering the subscriber when disposeManager is null.
        disposeManager?.addDispose(mSubscriber)
    }

}
