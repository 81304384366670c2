/*
 * Loads one dynamic's detail and a page of its comments, posts a comment and sends a like, each
 * through a fresh ThreeTabMethod call whose CommonSubscriber callbacks report to mView. The two
 * fetch methods hand the view the response data on success and null on error, so the view gets one
 * callback either way. The comment and like actions show a progress dialog first, dismiss it in
 * both callbacks, and return the caller's View through dealResult. Every subscriber is passed to
 * disposeManager right after its request is issued.
 */
package com.project.mvp

import android.view.View

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.CommentListResponse
import com.project.http.entity.DynamicDetailResponse
import com.project.http.method.ThreeTabMethod

class DynamicDetailPresenterImpl : Contract.DynamicDetailPresenter() {

    override fun getCommentList(pageIndex: Int, pageSize: Int, id: String) {

        val subscriber = CommonSubscriber<CommentListResponse>(object : CommonSubscriber.SubscriberListener<CommentListResponse> {
            override fun onNext(t: CommentListResponse?) {
                // A null response also gives the view null, the same value the error branch sends.
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // The error text and code are dropped, so the view receives only null.
                mView.returnResult(null)
            }
        })

        // The argument order differs from this method's signature: the id comes first, then
        // pageIndex and pageSize.
        ThreeTabMethod().selectDongtaiPing(id, pageIndex, pageSize, subscriber)

        disposeManager.addDispose(subscriber)
    }
    override fun getDetail(id: String) {

        val subscriber = CommonSubscriber<DynamicDetailResponse>(object: CommonSubscriber.SubscriberListener<DynamicDetailResponse> {
            override fun onNext(t: DynamicDetailResponse?) {
                mView.returnDetail(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnDetail(null)
            }
        })
        ThreeTabMethod().getDongtaiById(id, subscriber)

        disposeManager.addDispose(subscriber)
    }

    override fun commentDynamic(id: String, content: String, view: View) {
        // The dialog opens before the request, and both callbacks below dismiss it.
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("评论成功")
                // The second argument is 2 for comments and 1 in likeDynamic; the View given by
                // the caller is passed back unchanged.
                mView.dealResult(true, 2, view)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                // A null error message becomes an empty toast.
                mView.showToastMsg(e ?:"")
                mView.dealResult(false, 2, view)
                mView.dismissProgressDialog()
            }
        })

        ThreeTabMethod().saveDongtaiPing(id, content, subscriber)

        disposeManager.addDispose(subscriber)
    }

    override fun likeDynamic(id: String, isLike: Boolean, view: View) {
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("操作成功")
                mView.dealResult(true, 1, view)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?:"")
                mView.dealResult(false, 1, view)
                mView.dismissProgressDialog()
            }
        })

        // isLike is forwarded as given; the presenter does not flip it.
        ThreeTabMethod().saveDongtaiLike(id, isLike, subscriber)

        disposeManager.addDispose(subscriber)
    }
}
