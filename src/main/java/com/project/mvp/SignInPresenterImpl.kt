/*
 * Loads the Qiandao records for a given shijian and submits a new one with an address, passing
 * results back to mView. getList runs without a dialog and hands the response data, or null on
 * failure, to returnResult. create wraps its request in a progress dialog and reports through a
 * toast and createResult.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.SignInfoResponse
import com.project.http.method.OneTabMethod

class SignInPresenterImpl:Contract.SignInPresenter(){
    override fun getList(shijian: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SignInfoResponse>{
            override fun onNext(t: SignInfoResponse?) {
                // A failed request and a response with null data both reach the view as null, so
                // returnResult alone cannot tell them apart.
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }
        })
        OneTabMethod().searchQiandao(shijian,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun create(address: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                // The dialog is dismissed before the toast; createResult is the last step on both
                // paths.
                mView.dismissProgressDialog()
                mView.showToastMsg("签到成功")
                mView.createResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e?:"")
                mView.createResult(false)
            }
        })
        OneTabMethod().saveQiandao(address,subscriber)
        disposeManager.addDispose(subscriber)
    }

}
