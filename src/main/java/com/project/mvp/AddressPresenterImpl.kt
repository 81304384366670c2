/*
 * Drives the address screens through the view contract. Each method wraps a listener in a
 * CommonSubscriber, passes it to the matching TwoTabMethod request, then registers it with
 * disposeManager. Results reach the view only through callbacks: returnResult for the list, and
 * dealResult for delete and add. The delete and add calls open a progress dialog first and close
 * it in both callback branches.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.AddressListResponse
import com.project.http.entity.BaseResponse
import com.project.http.method.TwoTabMethod

class AddressPresenterImpl : Contract.AddressPresenter() {
    override fun getList() {
        // No progress dialog is shown for the list. A null response and a failed load both arrive
        // at the view as returnResult(null), so it handles both through one path.
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<AddressListResponse> {
            override fun onNext(t: AddressListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        TwoTabMethod().getAddress(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun delDetail(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("删除成功")
                mView.dealResult(true)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                // dealResult(false) is sent before the toast, and a null error message shows an
                // empty toast.
                mView.dealResult(false)
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        TwoTabMethod().delAddress(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun addDetail(dizhi: String, menpai: String, name: String, phone: String, sex: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("添加成功")
                mView.dealResult(true)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dealResult(false)
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        // The five fields are passed on to addAddress in this exact order.
        TwoTabMethod().addAddress(dizhi, menpai, name, phone, sex, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
