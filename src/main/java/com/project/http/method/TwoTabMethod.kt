/*
 * Wraps ApiService calls for orders, stores, addresses, banners and order submission. Each method
 * gets an Observable from a service instance and hands it, with the caller's Observer, to
 * toSubscribe inherited from BaseMethods. Most calls use the ApiService held by this class's
 * singleton. The banner call and the two submission calls go through ThreeTabMethod.instance, and
 * the submissions send the payment password only after Md5Utils.getMd5Code.
 */
package com.project.http.method

import com.common.utils.Md5Utils
import com.project.http.ApiService
import com.project.http.entity.ActivityInfoResponse
import com.project.http.entity.AddressListResponse
import com.project.http.entity.BaseResponse
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.StoreDetailResponse
import com.project.http.entity.StoreListResponse
import com.project.http.entity.StoreTypeListResponse

import io.reactivex.Observer

class TwoTabMethod : BaseMethods() {
    /**
     * Built once per TwoTabMethod from the Retrofit object that mRetrofit supplies. Since it is a
     * public var, reassigning it on the singleton affects every later call, because the companion
     * getter reads it afresh each time.
     */
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    /**
     * As a nested object, Holder creates the single TwoTabMethod on the first read of the
     * companion's instance, not when the class is loaded.
     */
    private object Holder {
        val instance = TwoTabMethod()
    }

    companion object {
        /**
         * Yields the singleton's ApiService, not a TwoTabMethod, so other classes such as
         * UserMethod can call service methods through it directly.
         */
        val instance: ApiService get() = Holder.instance.apiService
    }

    /** 订单列表 */
    fun selectOrder(pageNum: Int, pageSize: Int, observer: Observer<OrderListResponse>) {
        val observable = instance.selectOrder(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /** 订单详情 */
    fun orderDetail(id: String, observer: Observer<OrderDetailResponse>) {
        val observable = instance.orderDetail(id)
        toSubscribe(observable, observer)
    }

    /** 取消订单 */
    fun quxiaoOrder(id: String, result: String, observer: Observer<BaseResponse>) {
        val observable = instance.quxiaoOrder(id, result)
        toSubscribe(observable, observer)
    }

    /** 搜索 */
    fun search(name: String, observer: Observer<StoreListResponse>) {
        val observable = instance.search(name)
        toSubscribe(observable, observer)
    }

    /** 新增地址 */
    fun addAddress(dizhi: String, menpai: String, name: String, phone: String, sex: String, observer: Observer<BaseResponse>) {
        val observable = instance.addAddress(dizhi, menpai, name, phone, sex)
        toSubscribe(observable, observer)
    }

    fun delAddress(ids: String, observer: Observer<BaseResponse>) {
        val observable = instance.delAddress(ids)
        toSubscribe(observable, observer)
    }

    fun getAddress(observer: Observer<AddressListResponse>) {
        val observable = instance.getAddress()
        toSubscribe(observable, observer)
    }

    fun paihangbang(observer: Observer<StoreListResponse>) {
        val observable = instance.paihangbang()
        toSubscribe(observable, observer)
    }

    fun getWaimaiType(observer: Observer<StoreTypeListResponse>) {
        val observable = instance.getWaimaiType()
        toSubscribe(observable, observer)
    }

    fun dianpulist(pageNum: Int, pageSize: Int, type: String, observer: Observer<StoreListResponse>) {
        val observable = instance.dianpulist(pageNum, pageSize, type)
        toSubscribe(observable, observer)
    }

    fun dianpuDetail(id: String, observer: Observer<StoreDetailResponse>) {
        val observable = instance.dianpuDetail(id)
        toSubscribe(observable, observer)
    }

    fun getWaimaiBannerList(observer: Observer<ActivityInfoResponse>) {
        // The banner request goes through ThreeTabMethod.instance rather than this class's own
        // service.
        val observable = ThreeTabMethod.instance.getWaimaiBannerList()
        toSubscribe(observable, observer)
    }

    /** 到店自取提交订单 */
    fun saveOrderZiqu(beizhu: String, dabao: String, dianpuid: String, name: String, phone: String, shoppings: String, zhifutype: String, ziqutime: String, zhifupassword: String, observer: Observer<PayResultResponse>) {
        // Only getMd5Code(zhifupassword) is sent, never the typed password; every other field
        // passes through unchanged.
        val pwd = Md5Utils.getMd5Code(zhifupassword)
        val observable = ThreeTabMethod.instance.saveOrderZiqu(beizhu, dabao, dianpuid, name, phone, shoppings, zhifutype, ziqutime, pwd)
        toSubscribe(observable, observer)
    }

    /** 外卖配送订单提交 */
    fun saveOrderPeisong(addressid: String, beizhu: String, dianpuid: String, shoppings: String, zhifutype: String, zhifupassword: String, observer: Observer<PayResultResponse>) {
        // Hashes the password as saveOrderZiqu does. The delivery request sends addressid where
        // pickup sends name, phone, dabao and ziqutime.
        val pwd = Md5Utils.getMd5Code(zhifupassword)
        val observable = ThreeTabMethod.instance.saveOrderPeisong(addressid, beizhu, dianpuid, shoppings, zhifutype, pwd)
        toSubscribe(observable, observer)
    }

}
