/*
 * Presenter that fetches banner, type and store-list data through TwoTabMethod calls and hands
 * each result to the view. Every request follows the same path. A CommonSubscriber wraps a
 * listener: onNext forwards the response's data field and onError forwards null. The subscriber is
 * passed to the TwoTabMethod call and is then registered with the dispose manager. The view
 * therefore gets one callback per request and must treat null as the failure case. Both getList
 * overloads report through returnResult, so the callback alone does not show which request
 * produced the list.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.ActivityInfoResponse
import com.project.http.entity.StoreListResponse
import com.project.http.entity.StoreTypeListResponse
import com.project.http.method.TwoTabMethod

class StorePresenterImpl : Contract.StorePresenter() {
    override fun getBannerList() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<ActivityInfoResponse> {
            override fun onNext(t: ActivityInfoResponse?) {
                mView.bannerResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // Errors are reduced to null; the message and code are dropped, so the view only
                // learns that no data arrived.
                mView.bannerResult(null)
            }
        })
        TwoTabMethod().getWaimaiBannerList(subscriber)
        // Registering the subscriber lets the dispose manager dispose it along with the others it
        // holds, which stops later callbacks from reaching mView.
        getDisposeManager().addDispose(subscriber)
    }

    override fun getTypeList() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StoreTypeListResponse> {
            override fun onNext(t: StoreTypeListResponse?) {
                mView.returnTypeResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnTypeResult(null)
            }
        })
        TwoTabMethod().getWaimaiType(subscriber)
        getDisposeManager().addDispose(subscriber)
    }

    override fun getList(pageIndex: Int, pageSize: Int, type: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StoreListResponse> {
            override fun onNext(t: StoreListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }
        })
        // pageIndex, pageSize and type are passed through unchanged; any paging arithmetic is up
        // to the caller.
        TwoTabMethod().dianpulist(pageIndex, pageSize, type, subscriber)
        getDisposeManager().addDispose(subscriber)
    }

    override fun getList() {

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StoreListResponse> {
            override fun onNext(t: StoreListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }
        })
        TwoTabMethod().paihangbang(subscriber)
        getDisposeManager().addDispose(subscriber)
    }
}
