/*
 * Runs the broadcast feature: loading the price types, submitting a paid broadcast, and paging
 * through records. Each method wraps a listener in a CommonSubscriber, passes it to a
 * ThreeTabMethod request and registers it with disposeManager. Results go back through
 * returnTypeResult, dealResult or returnResult.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BroadcastListResponse
import com.project.http.entity.BroadcastRecordListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.method.ThreeTabMethod

class BroadcastPresenterImpl : Contract.BroadcastPresenter() {
    override fun getTypeList() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BroadcastListResponse> {
            override fun onNext(t: BroadcastListResponse?) {
                mView.returnTypeResult(t?.data)
            }

            // A failed type load reaches the view as returnTypeResult(null), the same as a
            // response with no data.
            override fun onError(e: String?, code: Int?) {
                mView.returnTypeResult(null)
            }

        })
        ThreeTabMethod().hanhuaMoney(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun create(content: String, paytype: String, type: String, zhifupassword: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PayResultResponse> {
            override fun onNext(t: PayResultResponse?) {
                // On success the view gets the alipay value, which defaults to an empty string,
                // and the wxpay value, which may still be null. The failure branch sends the same
                // shape, with an empty string and null.
                mView.dealResult(true, t?.data?.alipay ?: "", t?.data?.wxpay)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dealResult(false, "", null)
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        // zhifupassword is passed through unchanged, along with content, paytype and type.
        ThreeTabMethod().saveHanhua(content, paytype, type, zhifupassword, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getList(pageIndex: Int, pageSize: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BroadcastRecordListResponse> {
            override fun onNext(t: BroadcastRecordListResponse?) {
                mView.returnResult(t?.data)
            }

            // A failed record page reaches the view as returnResult(null).
            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        ThreeTabMethod().moreHanhua(pageIndex, pageSize, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
