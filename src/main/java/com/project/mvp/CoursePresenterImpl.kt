/*
 * Implements the course presenter by calling OneTabMethod's course endpoints and turning each
 * response into CourseView callbacks. Each method builds a CommonSubscriber, passes it to a new
 * OneTabMethod call, and then registers it with disposeManager, which, like mView, is inherited
 * from BasePresenter. Delete and create show a progress dialog and a toast, while getList runs
 * silently and reports null on failure.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.CourseListResponse
import com.project.http.method.OneTabMethod

class CoursePresenterImpl : Contract.CoursePresenter() {

    /**
     * Passes position back through createResult in both branches, so the screen knows which row
     * the result concerns.
     */
    override fun deleteCourse(id: String, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                // The dialog is closed first in both callbacks, so it disappears whether the
                // request succeeds or fails.
                mView.dismissProgressDialog()
                mView.showToastMsg("删除成功")
                mView.createResult(true, position)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                // Falls back to fixed text when the error string is null.
                mView.showToastMsg(e ?: "删除失败")
                mView.createResult(false, position)
            }
        })
        OneTabMethod().delKecheng(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getList(shijian: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<CourseListResponse> {

            override fun onNext(t: CourseListResponse?) {
                // Passes null whenever the response itself is null, not only when data is absent.
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // The error is not shown to the user; the view receives null, just as it does for
                // an empty response.
                mView.returnResult(null)
            }
        })
        OneTabMethod().selectKecheng(shijian, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun create(address: String, begin: String, end: String, name: String, shijian: String, teacher: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {

            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("添加成功")
                // Position 0 is passed because create receives no row index.
                mView.createResult(true, 0)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "添加失败")
                mView.createResult(false, 0)
            }
        })
        OneTabMethod().saveKecheng(address, begin, end, name, shijian, teacher, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
