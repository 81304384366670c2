/*
 * Shows the user's messages as a paged, pull-to-refresh list built on BaseListFragment, with no
 * presenter and MessageItemAdapter drawing each row. reqHttpData asks UserMethod.myMessage for
 * page mPageIndex of size mPageSize. On success the data goes to doRightLogic; on error,
 * setErrorData runs.
 */
package com.project.ui.four

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.request.CommonSubscriber
import com.project.R
import com.project.http.entity.MyMessageInfoData
import com.project.http.entity.MyMessageListResponse
import com.project.http.method.UserMethod
import com.project.manager.BaseListFragment

class MessageListFragment() : BaseListFragment<MyMessageInfoData, MessageItemAdapter, BaseView, BasePresenter<BaseView>>() {
    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun initAdapter(): MessageItemAdapter {
        return MessageItemAdapter()
    }

    override fun createPresenterInstance() = null

    override fun reqHttpData() {
        getReqData()
    }

    override fun setLoadHolder() {
        // Load states attach to the refresh layout; the !! throws if getSmartRefreshLayout returns
        // null.
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun doLogicFunc() {
        // super runs first so the base list setup is in place before the title is set.
        super.doLogicFunc()
        setTitle("我的消息")
    }

    private fun getReqData() {
        val subscriber =
            CommonSubscriber(object :
                CommonSubscriber.SubscriberListener<MyMessageListResponse> {
                override fun onNext(response: MyMessageListResponse?) {
                    doRightLogic(response?.data)
                }

                override fun onError(error: String?, errorCode: Int?) {
                    setErrorData()
                }
            })
        UserMethod().myMessage(mPageIndex, mPageSize, subscriber)
        // disposeManager is nullable; when it is null, this subscription is not tracked for
        // disposal.
        disposeManager?.addDispose(subscriber)
    }
}
