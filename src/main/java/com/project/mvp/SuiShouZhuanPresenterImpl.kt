/*
 * Presenter for create, list, detail, delete and two status-changing requests, each sent through a
 * new ThreeTabMethod and answered through mView. Every method except getList shows a progress
 * dialog first. It then reports through dealResult with a success flag and one of the companion
 * codes, and dismisses the dialog in both onNext and onError so the dialog closes after either
 * outcome. getList works like the list presenters instead: data on success, null on error. Each
 * subscriber is added to the dispose manager after its request starts.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.LosterDetailResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.SuiShouZhuanListResponse
import com.project.http.method.ThreeTabMethod

class SuiShouZhuanPresenterImpl : Contract.SuiShouZhuanPresenter() {

    /**
     * Operation codes passed as the second argument of dealResult so the view can tell which
     * request finished; deleteLost, lingquLost and songdaLost all share COMPLETE.
     */
    companion object {
        const val CREATE=0

        const val COMPLETE=1

        const val GET=2
    }



    override fun create(address: String, money: String, name: String, paytype: String, shijian: String, beizhu: String,zhifupassword:String) {

        // The dialog opens before the request is built, and both callbacks below dismiss it, so
        // any new exit path from this flow must dismiss it too.
        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PayResultResponse> {
            override fun onNext(t: PayResultResponse?) {
                // Only create forwards payment data: the alipay and wxpay fields of the response
                // data, each null if the response or its data is null.
                mView.dealResult(true, CREATE, t?.data?.alipay, t?.data?.wxpay)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                // A null error message becomes an empty toast text rather than skipping the toast.
                mView.showToastMsg(e ?: "")
                mView.dealResult(false, CREATE, null, null)
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().saveSuishouzhuan(address, money, name, paytype, shijian, beizhu,zhifupassword,subscriber)
        getDisposeManager().addDispose(subscriber)
    }

    override fun getList(pageIndex: Int, pageSize: Int,type: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SuiShouZhuanListResponse> {
            override fun onNext(t: SuiShouZhuanListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // Unlike the other methods, a failure here shows no toast and touches no dialog;
                // the view just receives null.
                mView.returnResult(null)
            }
        })
        ThreeTabMethod().selectSuishouzhuan(pageIndex, pageSize,type, subscriber)
        getDisposeManager().addDispose(subscriber)
    }

    override fun getDetail(id: String) {

        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LosterDetailResponse> {
            override fun onNext(t: LosterDetailResponse?) {
                // Success reports GET with no payload; the response body is never read.
                mView.showToastMsg("领取成功")
                mView.dealResult(true, GET, null, null)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                // Here dealResult runs before the toast, the reverse of the other failure
                // handlers, and the view sees both calls before the dialog closes.
                mView.dealResult(false, GET, null, null)
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().getShiwuById(id, subscriber)
        getDisposeManager().addDispose(subscriber)
    }

    override fun deleteLost(id: String) {

        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("删除成功")
                // COMPLETE is shared with lingquLost and songdaLost, so a view handling dealResult
                // cannot tell these three requests apart by the code alone.
                mView.dealResult(true, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dealResult(false, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().delSuishouzhuan(id, subscriber)
        getDisposeManager().addDispose(subscriber)

    }

    override fun lingquLost(id: String) {


        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("操作成功")
                mView.dealResult(true, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dealResult(false, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().lingSuishouzhuan(id, subscriber)
        getDisposeManager().addDispose(subscriber)

    }

    override fun songdaLost(id: String) {

        mView.showProgressingDialog()

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("操作成功")
                mView.dealResult(true, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dealResult(false, COMPLETE, null, null)
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().songSuishouzhuan(id, subscriber)
        getDisposeManager().addDispose(subscriber)
    }

}
