/*
 * Wraps account-related ApiService calls: login, token check, profile updates, passwords, school
 * binding, identity verification, messages, orders, withdrawal and top-up. Each method builds an
 * Observable and passes it, with the caller's Observer, to toSubscribe from BaseMethods. Calls use
 * the ApiService of this class's lazily created singleton, except the last four, which go through
 * TwoTabMethod.instance. Every password argument is replaced by Md5Utils.getMd5Code output before
 * it is handed to the service, while code and phone arguments pass unchanged.
 */
package com.project.http.method

import com.common.utils.EmptyUtils
import com.common.utils.Md5Utils
import com.project.http.ApiService
import com.project.http.entity.BaseResponse
import com.project.http.entity.MyMessageListResponse
import com.project.http.entity.MyTradeListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.SchoolListResponse
import com.project.http.entity.StringResponse
import com.project.http.entity.UserResponse

import io.reactivex.Observer

import java.util.HashMap

class UserMethod : BaseMethods() {
    /**
     * Created when the singleton is built, and read by every call through the companion getter
     * below.
     */
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    /**
     * Lazily holds the one UserMethod, which is built on the first read of the companion's
     * instance.
     */
    private object Holder {
        val instance = UserMethod()
    }

    companion object {
        /**
         * Returns the singleton's ApiService rather than a UserMethod, so code elsewhere can reach
         * the service methods directly.
         */
        val instance: ApiService get() = Holder.instance.apiService
    }

    /** token失效检测 */
    fun checkToken(observer: Observer<StringResponse>) {
        val observable = instance.checkToken()
        toSubscribe(observable, observer)
    }

    fun getUserInfo(observer: Observer<UserResponse>) {
        val observable = instance.getUserInfo()
        toSubscribe(observable, observer)
    }

    /** 登录 */
    fun login(phone: String, password: String, observer: Observer<StringResponse>) {
        // The service receives getMd5Code(password), not the typed password. quickLogin below
        // sends its code with no hashing.
        val pwd = Md5Utils.getMd5Code(password)
        val observable = instance.login(phone, pwd)
        toSubscribe(observable, observer)
    }

    /** 快速登录 */
    fun quickLogin(phone: String, code: String, observer: Observer<StringResponse>) {
        val observable = instance.quickLogin(phone, code)
        toSubscribe(observable, observer)
    }

    /** 更新用户地址 */
    fun updateUserAddress(province: String, city: String, country: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserAddress(province, city, country)
        toSubscribe(observable, observer)
    }

    /** 更新用户生日 */
    fun updateUserBirthday(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserBirthday(params)
        toSubscribe(observable, observer)
    }

    /** 更新用户头像 */
    fun updateUserImg(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserImg(params)
        toSubscribe(observable, observer)
    }

    /** 更新用户恋爱状态 */
    fun updateUserLianai(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserLianai(params)
        toSubscribe(observable, observer)
    }

    /** 更新用户心情 */
    fun updateUserMood(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserMood(params)
        toSubscribe(observable, observer)
    }

    /** 更新用户昵称 */
    fun updateUserNickname(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserNickname(params)
        toSubscribe(observable, observer)
    }

    /** 更新性别 */
    fun updateUserSex(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserSex(params)
        toSubscribe(observable, observer)
    }

    /** 更新用户兴趣 */
    fun updateUserXingqu(params: String, observer: Observer<BaseResponse>) {
        val observable = instance.updateUserXingqu(params)
        toSubscribe(observable, observer)
    }

    /** 设置支付密码 */
    fun setZhifuPassword(params: String, observer: Observer<BaseResponse>) {
        // Applies the same getMd5Code step that the order and top-up calls apply to zhifupassword
        // before sending it.
        val pwd = Md5Utils.getMd5Code(params)
        val observable = instance.setZhifuPassword(pwd)
        toSubscribe(observable, observer)
    }

    /** 修改支付密码 */
    fun updateZhifuPassword(phone: String, code: String, password: String, observer: Observer<BaseResponse>) {
        val pwd = Md5Utils.getMd5Code(password)
        // The service takes code, then the hashed password, then phone, which is not this method's
        // own parameter order. updatePassword below passes phone first, so check the ApiService
        // declaration before reordering either one.
        val observable = instance.updateZhifuPassword(code, pwd, phone)
        toSubscribe(observable, observer)
    }

    /** 学校二级联动 */
    fun selectSchool(pid: String, observer: Observer<SchoolListResponse>) {
        // A pid that EmptyUtils counts as empty asks for the top level, and any other pid asks for
        // that entry's children. For example, selectSchool("", o) calls selectSchool(), while
        // selectSchool("12", o) calls selectSchoolChild("12").
        val observable = if (EmptyUtils.isEmpty(pid)) instance.selectSchool()
        else instance.selectSchoolChild(pid)
        toSubscribe(observable, observer)
    }

    /** 绑定学校 */
    fun saveSchool(xuexiao: String, xibie: String, zhuanye: String, banji: String, observer: Observer<BaseResponse>) {
        val observable = instance.saveSchool(xuexiao, xibie, zhuanye, banji)
        toSubscribe(observable, observer)
    }

    /** 意见反馈 */
    fun saveSuggest(content: String, title: String, imgs: String, observer: Observer<BaseResponse>) {
        val observable = instance.saveSuggest(content, title, imgs)
        toSubscribe(observable, observer)
    }

    /** 版本更新 */
    fun getVersion(observer: Observer<StringResponse>) {
        val observable = instance.getVersion()
        toSubscribe(observable, observer)
    }

    /** 设置密码 */
    fun setPassword(password: String, observer: Observer<BaseResponse>) {
        val pwd = Md5Utils.getMd5Code(password)
        val observable = instance.setPassword(pwd)
        toSubscribe(observable, observer)
    }

    /** 忘记/修改密码 */
    fun updatePassword(phone: String, code: String, password: String, observer: Observer<BaseResponse>) {
        val pwd = Md5Utils.getMd5Code(password)
        val observable = instance.updatePassword(phone, code, pwd)
        toSubscribe(observable, observer)
    }

    /** 修改电话 */
    fun updatePhone(phone: String, code: String, observer: Observer<BaseResponse>) {
        val observable = instance.updatePhone(phone, code)
        toSubscribe(observable, observer)
    }

    /** 实名认证 */
    fun saveShiming(cardno: String, code: String, name: String, phone: String, zheng1: String, zheng2: String, zheng3: String, zheng4: String, observer: Observer<BaseResponse>) {
        // All eight fields travel as one map whose keys equal the parameter names, so cardno goes
        // under "cardno". Values cannot be null because every parameter is a non-null String, and
        // the HashMap keeps no key order.
        val params = HashMap<String, String>()
        params["cardno"] = cardno
        params["code"] = code
        params["name"] = name
        params["phone"] = phone
        params["zheng1"] = zheng1
        params["zheng2"] = zheng2
        params["zheng3"] = zheng3
        params["zheng4"] = zheng4
        val observable = instance.saveShiming(params)
        toSubscribe(observable, observer)
    }

    /** 消息 */
    fun myMessage(pageNum: Int, pageSize: Int, observer: Observer<MyMessageListResponse>) {
        // This call and the next three get their Observable from TwoTabMethod.instance, which
        // creates TwoTabMethod's singleton on first use.
        val observable = TwoTabMethod.instance.myMessage(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /** 我的订单 */
    fun myOrder(pageNum: Int, pageSize: Int, observer: Observer<MyTradeListResponse>) {
        val observable = TwoTabMethod.instance.myOrder(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /** 提现申请 */
    fun shenqingTixian(money: String, name: String, account: String, observer: Observer<BaseResponse>) {
        val observable = TwoTabMethod.instance.shenqingTixian(money, name, account)
        toSubscribe(observable, observer)
    }

    /** 充值 */
    fun saveChongzhi(money: String, zhifutype: String,  zhifupassword: String, observer: Observer<PayResultResponse>) {
        // Top-up hashes zhifupassword like the order submissions do, while money and zhifutype are
        // sent as given with no check here.
        val pwd = Md5Utils.getMd5Code(zhifupassword)
        val observable = TwoTabMethod.instance.saveChongzhi(money, zhifutype, pwd)
        toSubscribe(observable, observer)
    }

}
