/*
 * Wraps the home-tab requests for courses, sign-ins, meeting rooms, leave approvals and banners.
 * Each method builds an Observable from a service and passes it, with the caller's observer, to
 * toSubscribe, which subscribes on the I/O pool and delivers results on the main thread. Most
 * requests go through the companion's instance, which is the ApiService of one OneTabMethod that
 * Holder creates on first access. The approval list, approver, lizhi and banner requests are built
 * from ThreeTabMethod.instance instead. No method keeps state between calls.
 */
package com.project.http.method

import com.common.utils.EmptyUtils
import com.project.http.ApiService
import com.project.http.DataCenter
import com.project.http.entity.BaseResponse
import com.project.http.entity.BeginInfoResponse
import com.project.http.entity.CourseListResponse
import com.project.http.entity.HomeActivityInfoResponse
import com.project.http.entity.LeaveDetailResponse
import com.project.http.entity.LeaveListResponse
import com.project.http.entity.LeaveShenResponse
import com.project.http.entity.LiZhiResponse
import com.project.http.entity.MeetRoomListResponse
import com.project.http.entity.SignInfoResponse
import io.reactivex.Observable
import io.reactivex.Observer

/**
 * @desc：首页界面请求
 */
class OneTabMethod : BaseMethods() {

    /**
     * Each new OneTabMethod builds its own Retrofit and service here, yet the methods below call
     * the companion's instance rather than this field.
     */
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    /**
     * 保存课程
     */
    fun saveKecheng(
        address: String,
        begin: String,
        end: String,
        name: String,
        shijian: String,
        teacher: String,
        observer: Observer<BaseResponse>
    ) {

        val observable: Observable<BaseResponse> =
            instance.saveKecheng(address, begin, end, name, shijian, teacher)
        toSubscribe(observable, observer)
    }

    /**
     * 查询课程
     */
    fun selectKecheng(
        shijian: String,
        observer: Observer<CourseListResponse>
    ) {
        val observable = instance.selectKecheng(shijian)
        toSubscribe(observable, observer)
    }

    /**
     * 删除课程
     */
    fun delKecheng(
        id: String,
        observer: Observer<BaseResponse>
    ) {

        val observable: Observable<BaseResponse> = instance.delKecheng(id)
        toSubscribe(observable, observer)
    }


    /**
     * 签到保存
     */
    fun saveQiandao(
        address: String,
        observer: Observer<BaseResponse>
    ) {
        val observable: Observable<BaseResponse> = instance.saveQiandao(address)
        toSubscribe(observable, observer)
    }

    /**
     * 签到查询
     */
    fun searchQiandao(
        shijian: String,
        observer: Observer<SignInfoResponse>
    ) {
        val observable = instance.searchQiandao(shijian)
        toSubscribe(observable, observer)
    }


    /**
     * 会议室钉保存
     */
    fun saveHuiyishiDing(
        begin: String,
        end: String,
        id: String,
        nums: String,
        shijian: String,
        title: String,
        beizhu: String = "",
        observer: Observer<BaseResponse>
    ) {
        // Because beizhu has a default but is followed by observer, a caller that leaves beizhu
        // out must pass observer by name. In that case beizhu is sent as an empty string.
        val observable =
            instance.saveHuiyishiDing(begin, end, id, nums, shijian, title, beizhu)
        toSubscribe(observable, observer)
    }

    /**
     * 查询会议钉列表
     *
     */
    fun getMeetRooms(

        id: String = "",
        shijian: String = "",
        observer: Observer<MeetRoomListResponse>
    ) {


        // When id is empty, getMeetRooms() is called with no arguments and shijian is not used.
        // For example, the default id "" with any shijian takes that branch, while id "5" sends
        // both id and shijian. Both parameters default to empty, so passing only the observer by
        // name also takes the no-argument branch.
        val observable = if (EmptyUtils.isEmpty(id)) {
            instance.getMeetRooms()
        } else {
            instance.getMeetRooms(id, shijian)
        }

        toSubscribe(observable, observer)
    }


    fun getApprovalDetail(
        id: String,
        observer: Observer<LeaveDetailResponse>
    ) {
        val observable = instance.getApprovalDetail(id)
        toSubscribe(observable, observer)
    }

    /**
     * 批复请假备案
     */
    fun getApprovalShen(
        id: String,
        status: String,
        content: String,
        observer: Observer<BaseResponse>
    ) {
        val observable = instance.getApprovalShen(id, status, content)
        toSubscribe(observable, observer)
    }


    /**
     * 添加请假备案审批
     */
    fun saveApproval(
        begintime: String,
        days: String,
        endtime: String,
        fuid: String,
        reason: String,
        xiid: String,
        chaoids: String,
        observer: Observer<BaseResponse>
    ) {
        // The arguments follow the parameter order exactly. All of them are strings, so swapping
        // two would still compile but send the wrong fields.
        val observable = instance.saveApproval(
            begintime,
            days,
            endtime,
            fuid,
            reason,
            xiid,
            chaoids
        )

        toSubscribe(observable, observer)
    }


    /**
     * 请假备案列表
     */
    fun getApprovalList(
        pageNum: Int,
        pageSize: Int,
        type: Int,
        observer: Observer<LeaveListResponse>
    ) {
        // A type of 0 asks for getApprovalMyshen and 2 asks for getApprovalMychao. Every other
        // value, such as 1 or -3, falls to getApprovalMyfa, so an unexpected type still yields a
        // request.
        val observable = when (type) {
            0 -> ThreeTabMethod.instance.getApprovalMyshen(pageNum, pageSize)
            2 -> ThreeTabMethod.instance.getApprovalMychao(pageNum, pageSize)
            else -> ThreeTabMethod.instance.getApprovalMyfa(pageNum, pageSize)
        }

        toSubscribe(observable, observer)
    }

    /**
     * 请假备案审核人
     */
    fun getApprovalUser(

        observer: Observer<LeaveShenResponse>
    ) {
        val observable = ThreeTabMethod.instance.getApprovalUser()
        toSubscribe(observable, observer)
    }


    /**
     * 荔枝的列表
     */
    fun getLizhi(
        observer: Observer<LiZhiResponse>
    ) {
        // Latitude and longitude are read from DataCenter when this method runs and are sent as
        // their toString forms, so a location updated afterwards does not affect this request.
        val observable = ThreeTabMethod.instance.getLizhi(DataCenter.instance.latitude.toString(),DataCenter.instance.longitude.toString())
        toSubscribe(observable, observer)
    }

    /**
     * 首页轮播图
     */
    fun getIndexBannerList(
        observer: Observer<HomeActivityInfoResponse>
    ) {
        val observable = ThreeTabMethod.instance.getIndexBannerList()
        toSubscribe(observable, observer)
    }

    /**
     * 启动页
     */
    fun getBeginBanner(
        observer: Observer<BeginInfoResponse>
    ) {
        val observable = ThreeTabMethod.instance.getBeginBanner()
        toSubscribe(observable, observer)
    }


    companion object {
        val instance: ApiService
            get() = Holder.instance.apiService
    }

    /**
     * The Holder object is initialised on first access to the companion's instance, so the
     * singleton's Retrofit and service are built once, lazily.
     */
    private object Holder {
        val instance = OneTabMethod()
    }
}
