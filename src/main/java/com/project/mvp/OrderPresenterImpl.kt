/*
 * Sends order requests through TwoTabMethod and relays each outcome to mView. Every method follows
 * the same path: it builds a CommonSubscriber whose listener maps onNext and onError onto view
 * callbacks, starts the request with that subscriber, then registers the subscriber with
 * disposeManager. Methods that change state show a progress dialog first and close it in both
 * listener branches. The read-only queries show no dialog and report failure by passing null to
 * the view.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.StoreDetailResponse
import com.project.http.method.TwoTabMethod

class OrderPresenterImpl : Contract.OrderPresenter() {
    /**
     * Success and failure both reach dealResult with a flag, so the view learns the outcome even
     * though the response body is ignored.
     */
    override fun cancelOrder(id: String, result: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dealResult(true)
                mView.showToastMsg("取消成功")
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dealResult(false)
                // A null error message is passed on as an empty string.
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        TwoTabMethod().quxiaoOrder(id, result, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getOrderDetail(id: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<OrderDetailResponse> {
            override fun onNext(t: OrderDetailResponse?) {
                mView.orderResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // Null tells the view the detail failed to load; unlike getList, the error text is
                // also shown.
                mView.orderResult(null)
                mView.showToastMsg(e ?: "")
            }

        })
        TwoTabMethod().orderDetail(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * The paging arguments are forwarded unchanged; on failure the view gets null with no message.
     */
    override fun getList(pageIndex: Int, pageSize: Int) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<OrderListResponse> {
            override fun onNext(t: OrderListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        TwoTabMethod().selectOrder(pageIndex, pageSize, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getStoreDetail(id: String) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StoreDetailResponse> {
            override fun onNext(t: StoreDetailResponse?) {
                mView.storeResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.storeResult(null)
            }

        })
        TwoTabMethod().dianpuDetail(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun createSelfGetOrder(beizhu: String, dabao: String, dianpuid: String, name: String, phone: String, shoppings: String, zhifutype: String, ziqutime: String, zhifupassword: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PayResultResponse> {
            override fun onNext(t: PayResultResponse?) {
                // The flag is true whenever onNext runs, even if the response or its data is null,
                // in which case alipay, wxpay and orderid all arrive as null.
                mView.createResult(true, t?.data?.alipay, t?.data?.wxpay, t?.data?.orderid)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.createResult(false, null, null, null)
                mView.dismissProgressDialog()
            }
        })
        TwoTabMethod().saveOrderZiqu(beizhu, dabao, dianpuid, name, phone, shoppings, zhifutype, ziqutime, zhifupassword, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * Same flow and callbacks as createSelfGetOrder, but the request carries an address id instead
     * of the name, phone, dabao and ziqutime fields.
     */
    override fun createDeliverOrder(addressid: String, beizhu: String, dianpuid: String, shoppings: String, zhifutype: String, zhifupassword: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<PayResultResponse> {
            override fun onNext(t: PayResultResponse?) {
                mView.createResult(true, t?.data?.alipay, t?.data?.wxpay, t?.data?.orderid)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.createResult(false, null, null, null)
                mView.dismissProgressDialog()
            }
        })
        TwoTabMethod().saveOrderPeisong(addressid, beizhu, dianpuid, shoppings, zhifutype, zhifupassword, subscriber)
        disposeManager.addDispose(subscriber)
    }

}
