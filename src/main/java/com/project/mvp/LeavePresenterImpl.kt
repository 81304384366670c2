/*
 * Handles leave approvals: loading approvers, paging the approval list, viewing one record,
 * deciding on one and submitting a new request. Each call builds a CommonSubscriber whose
 * callbacks forward the response data, or null on error, to the matching view method, and
 * registers it with disposeManager. dealLeave, detailLeave and create show a progress dialog first
 * and dismiss it in both callbacks, while the two list loads show none. dealLeave and create both
 * report through dealResult, so the view cannot tell them apart by callback alone.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.LeaveDetailResponse
import com.project.http.entity.LeaveListResponse
import com.project.http.entity.LeaveShenResponse
import com.project.http.method.OneTabMethod

class LeavePresenterImpl : Contract.LeavePresenter() {

    /**
     * 获取审批人列表
     */
    override fun getApprovalUser() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LeaveShenResponse>{
            override fun onNext(t: LeaveShenResponse?) {
                mView.returnUserResult(t?.data)
            }
            override fun onError(e: String?, code: Int?) {
                // A null result tells the view the approver list could not be loaded.
                mView.returnUserResult(null)
            }
        })
        OneTabMethod().getApprovalUser(subscriber)
        disposeManager.addDispose(subscriber)
    }
    /**
     * 获取列表
     */
    override fun getList(pageIndex: Int, pageSize: Int, type: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LeaveListResponse>{

            override fun onNext(t: LeaveListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        // pageIndex, pageSize and type are sent as given; a null result tells the view this page
        // failed.
        OneTabMethod().getApprovalList(pageIndex, pageSize, type, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun dealLeave(id: String, status: String, content: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("审批成功")
                mView.dealResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // The server's error text is shown, falling back to an empty string when none
                // came.
                mView.showToastMsg(e?: "")
                mView.dealResult(false)
            }
        })
        // id, status and content go to the server as given; the outcome reaches the view only
        // through dealResult.
        OneTabMethod().getApprovalShen(id, status, content, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun detailLeave(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LeaveDetailResponse>{
            override fun onNext(t: LeaveDetailResponse?) {
                mView.dismissProgressDialog()
                // The dialog is dismissed before detailResult so the view handles the data with no
                // dialog showing.
                mView.detailResult(t?.data)
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.detailResult(null)
            }
        })
        OneTabMethod().getApprovalDetail(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun create(begintime: String, days: String, endtime: String, fuid: String, reason: String, xiid: String , chaoids: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("请假提交成功")
                mView.dealResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // Unlike dealLeave, a missing error text falls back to a fixed failure message.
                mView.showToastMsg(e?: "请假提交失败")
                mView.dealResult(false)
            }
        })
        // The fields are passed in the same order they were received.
        OneTabMethod().saveApproval(begintime, days, endtime, fuid, reason , xiid,chaoids, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
