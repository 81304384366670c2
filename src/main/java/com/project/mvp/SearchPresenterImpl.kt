/*
 * Searches stores by name through TwoTabMethod.search, passes the data to mView.returnResult and
 * registers the subscriber with disposeManager.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.StoreListResponse
import com.project.http.method.TwoTabMethod

class SearchPresenterImpl : Contract.SearchPresenter() {
    override fun getList(name: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StoreListResponse> {
            override fun onNext(t: StoreListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // A failed search gives the view null and no error message.
                mView.returnResult(null)
            }

        })
        TwoTabMethod().search(name, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
