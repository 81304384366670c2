/*
 * Declares, feature by feature, the contract between each screen and the code that loads and
 * changes its data. Each section pairs a view interface extending BaseView with an abstract
 * presenter extending BasePresenter typed on that view. Presenter methods return nothing: a call
 * only starts the work, and its outcome reaches the screen through the matching view callbacks.
 * Every result list and most payloads are nullable, so a view must handle null as well as data.
 * Several callbacks carry back a position, type or View that was passed into the request, which
 * lets the screen route the result to the right row or action.
 */
package com.project.mvp

import android.view.View
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.http.entity.ActivityInfoData
import com.project.http.entity.AddressInfoData
import com.project.http.entity.BiaobaiInfoBean
import com.project.http.entity.BroadcastInfoData
import com.project.http.entity.BroadcastRecordInfoData
import com.project.http.entity.CommentInfoData
import com.project.http.entity.CourseInfoBean
import com.project.http.entity.DynamicInfoData
import com.project.http.entity.LeaveInfoBean
import com.project.http.entity.LeaveInfoData
import com.project.http.entity.LiZhiInfoData
import com.project.http.entity.LosterInfoBean
import com.project.http.entity.MeetRoomInfoData
import com.project.http.entity.OrderInfoData
import com.project.http.entity.SchoolInfoData
import com.project.http.entity.SignInfoBean
import com.project.http.entity.SpaceInfoBean
import com.project.http.entity.StoreInfoData
import com.project.http.entity.StoreTypeInfoData
import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.UserInfoData
import com.project.http.entity.WxPayData
import com.project.ui.three.dynamicmanager.DynamicMultiData

/**
 * Acts only as a namespace for the per-feature view and presenter pairs and declares no members of
 * its own.
 */
interface Contract {
    //-----------------------------------------------------------------
    // 首页
    interface HomeView : BaseView {
        /**
         * Both lists arrive in a single call, and either one may be null, so the screen has to
         * check each one separately.
         */
        fun bannerResult(banner: List<ActivityInfoData>?, advertise: List<ActivityInfoData>?)
        fun lizhiResult(data: LiZhiInfoData?)
    }

    /**
     * This is an abstract class rather than an interface because it extends BasePresenter, and the
     * type argument HomeView is what binds the presenter to these callbacks.
     */
    abstract class HomePresenter : BasePresenter<HomeView>() {
        abstract fun getBannerList()
        abstract fun getLizhi()
    }

    //-----------------------------------------------------------------
    // 登录
    interface LoginView : BaseView {
        /**
         * Carries only a flag, so the view receives no user data or error text through this
         * contract.
         */
        fun loginResult(isSuccess: Boolean)
    }

    abstract class LoginPresenter : BasePresenter<LoginView>() {
        abstract fun login(phone: String, password: String)
        /**
         * quickLogin takes a code where login takes a password, and sendCode takes only the phone.
         */
        abstract fun quickLogin(phone: String, code: String)
        abstract fun sendCode(phone: String)
    }

    //-----------------------------------------------------------------
    // 发布动态
    interface DynamicView : BaseView {
        fun createResult(isSuccess: Boolean)
    }

    abstract class DynamicPresenter : BasePresenter<DynamicView>() {
        /**
         * All three arguments are required, so an empty image list or address has to be passed
         * explicitly.
         */
        abstract fun createDynamic(imgs: List<String>, address: String, title: String)
    }

    //-----------------------------------------------------------------
    // 意见反馈
    interface FeedbackView : DynamicView {
        /**
         * FeedbackView extends DynamicView rather than BaseView, so a feedback screen must also
         * implement createResult.
         */
        fun returnResult(version: String)
    }

    /**
     * This presenter extends BasePresenter directly, not DynamicPresenter, so it does not inherit
     * createDynamic even though its view inherits createResult.
     */
    abstract class FeedbackPresenter : BasePresenter<FeedbackView>() {
        abstract fun create(imgs: List<String>, content: String, title: String)
        abstract fun getVersion()
    }

    //-----------------------------------------------------------------
    // 安全中心
    interface SecurityView : BaseView {
        /**
         * This is the only callback SecurityView declares, and it carries no operation type, so
         * the view cannot tell from the callback alone which of the presenter's requests finished.
         */
        fun returnResult(isSuccess: Boolean)
    }

    abstract class SecurityPresenter : BasePresenter<SecurityView>() {
        abstract fun setPassword(password: String) //设置登录密码
        abstract fun setZhifuPassword(params: String) //设置支付密码
        /**
         * This is separate from LoginPresenter.sendCode, so each presenter needs its own
         * implementation.
         */
        abstract fun sendCode(phone: String)
        abstract fun updatePhone(phone: String, code: String)  //修改手机号
        abstract fun updatePassword(phone: String, code: String, password: String)  //修改登录密码
        abstract fun updateZhifuPassword(phone: String, code: String, password: String)  //修改支付密码
    }

    //-----------------------------------------------------------------
    // 广场
    interface SquareView : BaseView {
        fun returnResult(list: List<DynamicInfoData>?)
        fun returnBroadcastResult(data: BroadcastRecordInfoData?)
        /**
         * position and funType let the screen find the row and action a result belongs to. view is
         * nullable, and collectDynamic is the only row action here that takes no View.
         */
        fun dealResult(isSuccess: Boolean, position: Int, funType: Int, view: View?)
        /**
         * Takes a DynamicMultiData list, the same type deleteDynamic receives, so the screen can
         * match the deleted entries.
         */
        fun deleteResult(isSuccess: Boolean, itemList: List<DynamicMultiData>?)
    }

    abstract class SquarePresenter : BasePresenter<SquareView>() {
        /**
         * An abstract function's defaults pass to every override, and Kotlin forbids an override
         * from redeclaring them, so isMine is false for any caller that omits it.
         */
        abstract fun getDynamicList(pageIndex: Int, pageSize: Int, isMine: Boolean = false)
        abstract fun getBroadcast()
        abstract fun commentDynamic(id: String, content: String, position: Int, view: View)
        abstract fun collectDynamic(id: String, isCollect: Boolean, position: Int)
        abstract fun likeDynamic(id: String, isLike: Boolean, position: Int, view: View)
        /**
         * isMulti has a default but itemList after it does not, so a caller relying on the default
         * must name the last argument, e.g. deleteDynamic(id, itemList = list).
         */
        abstract fun deleteDynamic(id: String, isMulti: Boolean = false, itemList: List<DynamicMultiData>)
    }

    //-----------------------------------------------------------------
    // 动态详情
    interface DynamicDetailView : BaseView {
        fun returnResult(list: List<CommentInfoData>?)
        /**
         * Works like SquareView.dealResult without the position, matching the presenter's
         * single-item methods, which take no index.
         */
        fun dealResult(isSuccess: Boolean, funType: Int, view: View?)
        fun returnDetail(data: DynamicInfoData?)
    }

    abstract class DynamicDetailPresenter : BasePresenter<DynamicDetailView>() {
        /**
         * Paged like the other list calls, with id selecting the dynamic whose comments are
         * loaded.
         */
        abstract fun getCommentList(pageIndex: Int, pageSize: Int, id: String)
        abstract fun getDetail(id: String)
        abstract fun commentDynamic(id: String, content: String, view: View)
        abstract fun likeDynamic(id: String, isLike: Boolean, view: View)
    }

    //-----------------------------------------------------------------
    // 课程管理
    interface CourseView : BaseView {
        fun returnResult(list: List<CourseInfoBean>?)
        /**
         * CoursePresenterImpl uses this for both add and delete; position is the row index for a
         * delete and 0 for a create.
         */
        fun createResult(isSuccess: Boolean, position: Int)
    }

    abstract class CoursePresenter : BasePresenter<CourseView>() {
        /**
         * Filtered only by the shijian string, with no paging, unlike the leave and dynamic lists.
         */
        abstract fun getList(shijian: String)
        abstract fun create(address: String, begin: String, end: String, name: String, shijian: String, teacher: String)
        abstract fun deleteCourse(id: String, position: Int)
    }

    //-----------------------------------------------------------------
    // 请假管理
    interface LeaveView : BaseView {
        /**
         * Carries only a flag and no position or type, unlike the result callbacks of other
         * sections.
         */
        fun dealResult(isSuccess: Boolean)
        fun returnResult(list: List<LeaveInfoBean>?)
        fun detailResult(data: LeaveInfoBean?)
        fun returnUserResult(data: LeaveInfoData?)
    }

    abstract class LeavePresenter : BasePresenter<LeaveView>() {
        /**
         * All seven arguments are Strings, including days and the time bounds, so any number or
         * date formatting must happen before this call.
         */
        abstract fun create(begintime: String, days: String, endtime: String, fuid: String, reason: String, xiid: String, chaoids: String)
        /**
         * type selects which list is loaded; this contract does not fix its values.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int, type: Int)
        abstract fun getApprovalUser()
        abstract fun detailLeave(id: String)
        abstract fun dealLeave(id: String, status: String, content: String)
    }

    //-----------------------------------------------------------------
    // 考勤管理
    interface SignInView : BaseView {
        fun returnResult(list: List<SignInfoBean>?)
        fun createResult(isSuccess: Boolean)
    }

    abstract class SignInPresenter : BasePresenter<SignInView>() {
        /**
         * Queried by a single shijian string with no paging, like CoursePresenter.getList.
         */
        abstract fun getList(shijian: String)
        abstract fun create(address: String)
    }

    //-----------------------------------------------------------------
    // 会议室管理
    interface MeetRoomView : BaseView {
        fun returnResult(list: List<MeetRoomInfoData>?)
        fun createResult(isSuccess: Boolean)
    }

    abstract class MeetRoomPresenter : BasePresenter<MeetRoomView>() {
        /**
         * Both parameters default to empty strings, so a bare getList() call is valid, and
         * overrides inherit these defaults.
         */
        abstract fun getList(id: String = "", shijian: String = "")
        /**
         * beizhu is the only optional argument and comes last, so positional calls may leave it
         * out.
         */
        abstract fun create(begin: String, end: String, id: String, nums: String, shijian: String, title: String, beizhu: String = "")
    }

    //-----------------------------------------------------------------
    // 学校选择
    interface SchoolView : BaseView {
        fun returnResult(list: List<SchoolInfoData>?)
    }

    abstract class SchoolPresenter : BasePresenter<SchoolView>() {
        /**
         * pid is the only filter, and no paging is involved.
         */
        abstract fun getList(pid: String)
    }


    //-----------------------------------------------------------------
    // 搜索店铺
    interface SearchView : BaseView {
        fun returnResult(list: List<StoreInfoData>?)
    }

    abstract class SearchPresenter : BasePresenter<SearchView>() {
        /**
         * Results arrive through returnResult as a nullable StoreInfoData list, the same type
         * StoreView.returnResult uses.
         */
        abstract fun getList(name: String)
    }


    //-----------------------------------------------------------------
    // 修改用户信息和学校
    interface UserInfoView : BaseView {
        /**
         * type lets this one callback serve updateUserInfo, which takes an Int of the same kind;
         * updateUserAddress and saveSchool pass no type.
         */
        fun returnResult(type: Int, isSuccess: Boolean)
    }

    abstract class UserInfoPresenter : BasePresenter<UserInfoView>() {
        abstract fun updateUserInfo(type: Int, params: String)
        /**
         * This call and saveSchool take no type, unlike updateUserInfo, even though all three
         * report through the same returnResult.
         */
        abstract fun updateUserAddress(province: String, city: String, country: String)
        abstract fun saveSchool(xuexiao: String, xibie: String, zhuanye: String, banji: String)
    }

    //-----------------------------------------------------------------
    // 实名认证
    interface RealNameView : BaseView {
        /**
         * Carries back an image string and a type, the same pair of types uploadPicture takes.
         */
        fun returnResult(image: String, type: Int)
        fun submitResult(isSuccess: Boolean)
    }

    abstract class RealNamePresenter : BasePresenter<RealNameView>() {
        abstract fun uploadPicture(image: String, type: Int)
        abstract fun saveShiming(cardno: String, code: String, name: String, phone: String, zheng1: String, zheng2: String, zheng3: String, zheng4: String)
    }

    //-----------------------------------------------------------------
    // 招领拾物
    interface LostView : BaseView {
        fun dealResult(isSuccess: Boolean, type: Int)
        fun returnResult(list: List<LosterInfoBean>?)
        fun detailResult(data: LosterInfoBean?)
    }

    abstract class LostPresenter : BasePresenter<LostView>() {
        /**
         * isMine defaults to false, and every override inherits that default.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean = false)
        abstract fun getDetail(id: String)
        abstract fun dealLost(id: String)
        /**
         * content is a list of strings here, while the other fields are single strings.
         */
        abstract fun create(address: String, content: List<String>, title: String, shijian: String)
    }

    //-----------------------------------------------------------------
    // 送达领取
    interface SuiShouZhuanView : BaseView {
        fun returnResult(list: List<SuiShouZhuanInfoData>?)
        /**
         * Every payment-related argument is nullable, so a result can carry an aliResult string, a
         * WxPayData, both or neither, and the view must check each.
         */
        fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?)
    }

    abstract class SuiShouZhuanPresenter : BasePresenter<SuiShouZhuanView>() {
        /**
         * type defaults to 0, and overrides inherit the default.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int, type: Int = 0)
        abstract fun getDetail(id: String)

        // 撤回
        abstract fun deleteLost(id: String)

        // 送达
        abstract fun songdaLost(id: String)

        // 领取
        abstract fun lingquLost(id: String)

        // 发布
        abstract fun create(address: String, money: String, name: String, paytype: String, shijian: String, beizhu: String, zhifupassword: String)
    }

    //-----------------------------------------------------------------
    // 我的订单
    interface OrderView : BaseView {
        fun returnResult(list: List<OrderInfoData>?)
        fun storeResult(data: StoreInfoData?)
        fun orderResult(data: OrderInfoData?)
        fun dealResult(isSuccess: Boolean)
        /**
         * orderId is nullable along with both payment payloads, so a result may arrive without an
         * id.
         */
        fun createResult(isSuccess: Boolean, aliResult: String?, wechat: WxPayData?, orderId: String?)
    }

    abstract class OrderPresenter : BasePresenter<OrderView>() {
        // 列表
        abstract fun getList(pageIndex: Int, pageSize: Int)

        // 店铺详情
        abstract fun getStoreDetail(id: String)

        // 订单详情
        abstract fun getOrderDetail(id: String)

        // 自取订单
        abstract fun createSelfGetOrder(beizhu: String, dabao: String, dianpuid: String, name: String, phone: String, shoppings: String, zhifutype: String, ziqutime: String, zhifupassword: String)

        // 配送订单
        abstract fun createDeliverOrder(addressid: String, beizhu: String, dianpuid: String, shoppings: String, zhifutype: String, zhifupassword: String)

        // 取消订单
        abstract fun cancelOrder(id: String, result: String)

    }

    //-----------------------------------------------------------------
    // 表白
    interface BiaobaiView : BaseView {
        fun returnResult(list: List<BiaobaiInfoBean>?)
        fun detailResult(data: BiaobaiInfoBean?)
        /**
         * image is a non-null String here, so every result must supply one, even when no image is
         * involved.
         */
        fun dealResult(isSuccess: Boolean, type: Int, image: String)
    }

    abstract class BiaobaiPresenter : BasePresenter<BiaobaiView>() {
        abstract fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean = false)
        abstract fun getDetail(id: String)
        abstract fun dealLost(id: String)
        /**
         * Uses the same list-of-images-plus-text shape as DynamicPresenter.createDynamic, with
         * name in place of address.
         */
        abstract fun create(imgs: List<String>, name: String, title: String)
    }

    //-----------------------------------------------------------------
    // 闲置转让
    interface XianzhiView : BaseView {
        fun returnResult(list: List<SpaceInfoBean>?)
        fun detailResult(data: SpaceInfoBean?)
        /**
         * As in BiaobaiView, image is non-null, so implementations must always pass a String.
         */
        fun dealResult(isSuccess: Boolean, type: Int, image: String)
    }

    abstract class XianzhiPresenter : BasePresenter<XianzhiView>() {
        /**
         * isMine defaults to false, and overrides inherit the default.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean = false)

        // 详情
        abstract fun getDetail(id: String)

        // 撤回、下架、上架
        abstract fun dealLost(id: String)

        // 发布
        abstract fun create(imgs: List<String>, detail: String, title: String, money: String, xinjiu: String)
    }


    //-----------------------------------------------------------------
    // 收货地址
    interface AddressView : BaseView {
        fun returnResult(list: List<AddressInfoData>?)
        fun dealResult(isSuccess: Boolean)
    }

    abstract class AddressPresenter : BasePresenter<AddressView>() {
        // 列表
        abstract fun getList()

        // 添加
        abstract fun addDetail(dizhi: String, menpai: String, name: String, phone: String, sex: String)

        // 删除
        abstract fun delDetail(id: String)
    }

    //-----------------------------------------------------------------
    // 商铺购买
    interface StoreView : BaseView {
        fun returnResult(list: List<StoreInfoData>?)
        fun returnTypeResult(list: List<StoreTypeInfoData>?)
        fun bannerResult(data: List<ActivityInfoData>?)
    }

    abstract class StorePresenter : BasePresenter<StoreView>() {
        abstract fun getList(pageIndex: Int, pageSize: Int, type: String)
        /**
         * This overload and the paged getList share a name; StoreView declares only one
         * StoreInfoData list callback, so any store list either one reports can only reach
         * returnResult.
         */
        abstract fun getList()
        abstract fun getTypeList()
        abstract fun getBannerList()
    }

    //-----------------------------------------------------------------
    // 校园广播
    interface BroadcastView : BaseView {
        fun returnResult(list: List<BroadcastRecordInfoData>?)
        fun returnTypeResult(list: List<BroadcastInfoData>?)
        /**
         * aliResult is a non-null String here, unlike in SuiShouZhuanView and OrderView, so an
         * implementation must pass some String even when it has no such payload.
         */
        fun dealResult(isSuccess: Boolean, aliResult: String, wxPayData: WxPayData?)
    }

    abstract class BroadcastPresenter : BasePresenter<BroadcastView>() {
        /**
         * Paged by index and size with no filter, while getTypeList feeds returnTypeResult.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int)
        abstract fun getTypeList()

        // 发布
        abstract fun create(content: String, paytype: String, type: String, zhifupassword: String)
    }


    //-----------------------------------------------------------------
    // 我的附近
    interface NearView : BaseView {
        fun returnResult(list: List<UserInfoData>?)
        fun returnDetail(data: UserInfoData?)
    }

    abstract class NearPresenter : BasePresenter<NearView>() {
        /**
         * type defaults to an empty string; the single item loaded by getDetail comes back through
         * returnDetail.
         */
        abstract fun getList(pageIndex: Int, pageSize: Int, type: String = "")
        abstract fun getDetail(id: String)
    }
}
