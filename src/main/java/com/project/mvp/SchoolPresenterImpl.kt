/*
 * Loads schools for a pid through UserMethod.selectSchool, hands the data to mView.returnResult
 * and registers the subscriber with disposeManager.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.SchoolListResponse
import com.project.http.method.UserMethod

class SchoolPresenterImpl : Contract.SchoolPresenter() {
    override fun getList(pid: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SchoolListResponse> {
            override fun onNext(t: SchoolListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // Failure is reported only as null, with no message or dialog.
                mView.returnResult(null)
            }

        })
        UserMethod().selectSchool(pid, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
