/*
 * Presents the nearby-user screen. getList loads a page of users of the given type and getDetail
 * loads one user; each hands the response data to mView, or null when the request fails. Neither
 * shows a progress dialog.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.UserListResponse
import com.project.http.entity.UserResponse
import com.project.http.method.ThreeTabMethod

class NearPresenterImpl : Contract.NearPresenter() {
    override fun getList(pageIndex: Int, pageSize: Int, type: String) {
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserListResponse> {
            override fun onNext(t: UserListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        // type comes first here, unlike in getList's own parameters.
        ThreeTabMethod().nearFriend(type, pageIndex, pageSize, request)
        disposeManager.addDispose(request)
    }

    override fun getDetail(id: String) {
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<UserResponse> {
            override fun onNext(t: UserResponse?) {
                mView.returnDetail(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // As with the list, null stands both for a failure and for a response without
                // data.
                mView.returnDetail(null)
            }

        })
        ThreeTabMethod().nearFriendDetail(id, request)
        disposeManager.addDispose(request)
    }
}
