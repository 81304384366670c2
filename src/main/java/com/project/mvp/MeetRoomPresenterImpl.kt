/*
 * Presents meeting-room booking. getList loads rooms for an id and shijian and hands the data, or
 * null on failure, to mView.returnResult. create submits a booking behind a progress dialog and
 * reports the outcome through createResult.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.MeetRoomListResponse
import com.project.http.method.OneTabMethod

class MeetRoomPresenterImpl : Contract.MeetRoomPresenter() {
    override fun getList(id: String, shijian: String) {
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<MeetRoomListResponse> {
            override fun onNext(t: MeetRoomListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // Null marks a failed load; the view also receives null when the response carries
                // no data.
                mView.returnResult(null)
            }

        })
        OneTabMethod().getMeetRooms(id, shijian, request)
        disposeManager.addDispose(request)
    }

    override fun create(
        begin: String,
        end: String,
        id: String,
        nums: String,
        shijian: String,
        title: String,
        beizhu: String
    ) {
        // The dialog is closed in both callbacks, before the toast and createResult.
        mView.showProgressingDialog()
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("预定提交成功")
                mView.createResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
                mView.createResult(false)
            }
        })
        // The seven form values are passed through as given, with no checks here.
        OneTabMethod().saveHuiyishiDing(begin, end, id, nums, shijian, title, beizhu, request)
        disposeManager.addDispose(request)
    }
}
