/*
 * Loads home screen data: getBannerList hands banners and adverts to the view, with nulls for both
 * on error, and getLizhi hands over the lizhi data. Each subscriber is registered with
 * disposeManager.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.HomeActivityInfoResponse
import com.project.http.entity.LiZhiResponse
import com.project.http.method.OneTabMethod

class HomePresenterImpl : Contract.HomePresenter() {

    /**
     * 获取首页Banner列表
     */
    override fun getBannerList() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<HomeActivityInfoResponse>{

            override fun onNext(t: HomeActivityInfoResponse?) {
                // Either list may be null when the response or its data is null.
                mView.bannerResult(t?.data?.banners , t?.data?.adverts )
            }

            override fun onError(e: String?, code: Int?) {
                mView.bannerResult(null,null)
            }

        })
        OneTabMethod().getIndexBannerList(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getLizhi() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LiZhiResponse>{
            override fun onNext(t: LiZhiResponse?) {
               mView.lizhiResult(t?.data)
            }
            // Errors are ignored here, so on failure the view receives no lizhiResult call.
            override fun onError(e: String?, code: Int?) {
            }
        })
        OneTabMethod().getLizhi(subscriber)
        disposeManager.addDispose(subscriber)
    }
}
