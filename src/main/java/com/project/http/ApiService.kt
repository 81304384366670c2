/*
 * Declares the app's HTTP API as a Retrofit interface, with no state of its own. Each method maps
 * to one POST at a path relative to the Retrofit base URL and returns an RxJava 2 Observable of a
 * response entity. Methods that take arguments are @FormUrlEncoded, so each @Field goes into the
 * request body as a key/value pair. Methods without arguments carry no form annotation, and upload
 * is the only multipart method. Callers get an implementation from Retrofit.create, and no request
 * is sent until the returned Observable is subscribed; each subscription sends its own request.
 */
package com.project.http

import com.project.http.entity.ActivityInfoResponse
import com.project.http.entity.AddressListResponse
import com.project.http.entity.BaseResponse
import com.project.http.entity.BeginInfoResponse
import com.project.http.entity.BiaobaiDetailResponse
import com.project.http.entity.BiaobaiListResponse
import com.project.http.entity.BroadcastListResponse
import com.project.http.entity.BroadcastRecordInfoResponse
import com.project.http.entity.BroadcastRecordListResponse
import com.project.http.entity.CommentListResponse
import com.project.http.entity.CourseListResponse
import com.project.http.entity.DynamicDetailResponse
import com.project.http.entity.DynamicListResponse
import com.project.http.entity.HomeActivityInfoResponse
import com.project.http.entity.LeaveDetailResponse
import com.project.http.entity.LeaveListResponse
import com.project.http.entity.LeaveShenResponse
import com.project.http.entity.LiZhiResponse
import com.project.http.entity.LosterDetailResponse
import com.project.http.entity.LosterListResponse
import com.project.http.entity.MeetRoomListResponse
import com.project.http.entity.MyMessageListResponse
import com.project.http.entity.MyTradeListResponse
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.SchoolListResponse
import com.project.http.entity.SignInfoResponse
import com.project.http.entity.SpaceDetailResponse
import com.project.http.entity.SpaceListResponse
import com.project.http.entity.StoreDetailResponse
import com.project.http.entity.StoreListResponse
import com.project.http.entity.StoreTypeListResponse
import com.project.http.entity.StringResponse
import com.project.http.entity.SuiShouZhuanListResponse
import com.project.http.entity.UserListResponse
import com.project.http.entity.UserResponse

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface ApiService {
    /**
     * With a single form field, the body is just that pair: sendMsg("123") posts "phone=123" to
     * appUser/sendMsg.
     */
    @POST("appUser/sendMsg")
    @FormUrlEncoded
    fun sendMsg(@Field("phone") phone: String): Observable<BaseResponse>

    /**
     * Form fields are written in parameter order. For example, saveSchool("a", "b", "c", "d")
     * sends "xuexiao=a&xibie=b&zhuanye=c&banji=d". The key strings must match the server exactly,
     * because nothing here checks them.
     */
    @POST("appUser/saveSchool")
    @FormUrlEncoded
    fun saveSchool(@Field("xuexiao") xuexiao: String, @Field("xibie") xibie: String, @Field("zhuanye") zhuanye: String, @Field("banji") banji: String): Observable<BaseResponse>

    @POST("appUser/saveShiming")
    @FormUrlEncoded
    fun saveShiming(@FieldMap map: Map<String, String>): Observable<BaseResponse>

    @POST("appUser/checkToken")
    fun checkToken(): Observable<StringResponse>

    /**
     * login, quickLogin, checkToken, getVersion and upload all return StringResponse, so code that
     * reads their results shares one entity shape.
     */
    @POST("appUser/login")
    @FormUrlEncoded
    fun login(@Field("phone") phone: String, @Field("password") password: String): Observable<StringResponse>

    @POST("appUser/getVersion")
    fun getVersion(): Observable<StringResponse>

    @POST("appUser/quickLogin")
    @FormUrlEncoded
    fun quickLogin(@Field("phone") phone: String, @Field("code") code: String): Observable<StringResponse>

    @POST("appUser/getUserInfo")
    fun getUserInfo(): Observable<UserResponse>

    /**
     * The Kotlin name differs from the server path, which is appUser/updatePhoneStep2. Look for
     * this method by that path when matching it with server logs.
     */
    @POST("appUser/updatePhoneStep2")
    @FormUrlEncoded
    fun updatePhone(@Field("phone") phone: String, @Field("code") code: String): Observable<BaseResponse>

    @POST("appUser/updatePassword")
    @FormUrlEncoded
    fun updatePassword(@Field("phone") phone:String, @Field("code") code:String, @Field("password") password:String): Observable<BaseResponse>

    @POST("appIndex/getIndexBannerList")
    fun getIndexBannerList(): Observable<HomeActivityInfoResponse>

    @POST("appIndex/getWaimaiBannerList")
    fun getWaimaiBannerList(): Observable<ActivityInfoResponse>

    @POST("appIndex/getBeginBanner")
    fun getBeginBanner(): Observable<BeginInfoResponse>

    /**
     * Int fields are sent as their decimal text. For example, dianpulist(1, 20, "x") posts
     * "pageNum=1&pageSize=20&type=x". StoreListResponse is also returned by paihangbang and
     * search, so one list-handling path can serve all three.
     */
    @POST("appWaimai/dianpulist")
    @FormUrlEncoded
    fun dianpulist(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int, @Field("type") type: String): Observable<StoreListResponse>

    @POST("appWaimai/dianpuDetail")
    @FormUrlEncoded
    fun dianpuDetail(@Field("id") id: String): Observable<StoreDetailResponse>

    /**
     * All nine fields are non-null Strings and are always sent. shoppings is a single form value,
     * so any structure it needs must already be serialized into that one string before the call.
     */
    @POST("appWaimai/saveOrderZiqu")
    @FormUrlEncoded
    fun saveOrderZiqu(@Field("beizhu") beizhu: String, @Field("dabao") dabao: String, @Field("dianpuid") dianpuid: String, @Field("name") name: String, @Field("phone") phone: String, @Field("shoppings") shoppings: String, @Field("zhifutype") zhifutype: String, @Field("ziqutime") ziqutime: String, @Field("zhifupassword") zhifupassword: String): Observable<PayResultResponse>

    /**
     * This method and saveOrderZiqu, saveChongzhi, saveHanhua and saveSuishouzhuan are the five
     * methods returning PayResultResponse. Each of them sends a zhifupassword field alongside its
     * payment-type field.
     */
    @POST("appWaimai/saveOrderPeisong")
    @FormUrlEncoded
    fun saveOrderPeisong(@Field("addressid") addressid: String, @Field("beizhu") beizhu: String, @Field("dianpuid") dianpuid: String, @Field("shoppings") shoppings: String, @Field("zhifutype") zhifutype: String, @Field("zhifupassword") zhifupassword: String): Observable<PayResultResponse>

    @POST("appWaimai/getAddress")
    fun getAddress(): Observable<AddressListResponse>

    @POST("appWaimai/addAddress")
    @FormUrlEncoded
    fun addAddress(@Field("dizhi") dizhi: String, @Field("menpai") menpai: String, @Field("name") name: String, @Field("phone") phone: String, @Field("sex") sex: String): Observable<BaseResponse>

    /**
     * ids is one form value. If several ids go in it, they are joined by the caller before the
     * call and reach the server as a single string.
     */
    @POST("appWaimai/delAddress")
    @FormUrlEncoded
    fun delAddress(@Field("ids") ids: String): Observable<BaseResponse>

    @POST("appUser/setPassword")
    @FormUrlEncoded
    fun setPassword(@Field("password") password: String): Observable<BaseResponse>

    /**
     * The Kotlin name and the server path differ. setZhifuPassword posts to
     * appUser/updateZhifuPassword, while the method named updateZhifuPassword posts to
     * appUser/resetZhifuPassword.
     */
    @POST("appUser/updateZhifuPassword")
    @FormUrlEncoded
    fun setZhifuPassword(@Field("password") password: String): Observable<BaseResponse>

    /**
     * This method needs code and phone as well as the new password, unlike setZhifuPassword, which
     * sends only password.
     */
    @POST("appUser/resetZhifuPassword")
    @FormUrlEncoded
    fun updateZhifuPassword(@Field("code") code: String, @Field("password") password: String, @Field("phone") phone: String): Observable<BaseResponse>

    /**
     * money is sent as a String, so its number format, such as "10" or "10.00", is whatever text
     * the caller passes.
     */
    @POST("appUser/saveChongzhi")
    @FormUrlEncoded
    fun saveChongzhi(@Field("money") money: String, @Field("zhifutype") zhifutype: String, @Field("zhifupassword") zhifupassword: String): Observable<PayResultResponse>

    /**
     * selectOrder and myOrder both page with pageNum/pageSize but decode into different entities,
     * OrderListResponse and MyTradeListResponse, so their results are not interchangeable.
     */
    @POST("appWaimai/selectOrder")
    @FormUrlEncoded
    fun selectOrder(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<OrderListResponse>

    @POST("appWaimai/orderDetail")
    @FormUrlEncoded
    fun orderDetail(@Field("id") id: String): Observable<OrderDetailResponse>

    @POST("appWaimai/quxiaoOrder")
    @FormUrlEncoded
    fun quxiaoOrder(@Field("id") id: String, @Field("quxiaoreason") quxiaoreason: String): Observable<BaseResponse>

    @POST("appWaimai/getWaimaiType")
    fun getWaimaiType(): Observable<StoreTypeListResponse>

    @POST("appWaimai/paihangbang")
    fun paihangbang(): Observable<StoreListResponse>

    @POST("appWaimai/search")
    @FormUrlEncoded
    fun search(@Field("name") name: String): Observable<StoreListResponse>

    @POST("appUser/myOrder")
    @FormUrlEncoded
    fun myOrder(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<MyTradeListResponse>

    @POST("appUser/myMessage")
    @FormUrlEncoded
    fun myMessage(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<MyMessageListResponse>

    @POST("appUser/upload")
    @Multipart
    fun upload(@PartMap params: MutableMap<String, RequestBody>, @Part file: MutableList<MultipartBody.Part>): Observable<StringResponse>

    /**
     * updateUserImg and the six updateUser methods after it all send one value under the same key
     * "param". Only the endpoint path tells the server which profile attribute changes.
     */
    @POST("appUser/updateUserImg")
    @FormUrlEncoded
    fun updateUserImg(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserNickname")
    @FormUrlEncoded
    fun updateUserNickname(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserSex")
    @FormUrlEncoded
    fun updateUserSex(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserBirthday")
    @FormUrlEncoded
    fun updateUserBirthday(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserMood")
    @FormUrlEncoded
    fun updateUserMood(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserXingqu")
    @FormUrlEncoded
    fun updateUserXingqu(@Field("param") param: String): Observable<BaseResponse>

    @POST("appUser/updateUserLianai")
    @FormUrlEncoded
    fun updateUserLianai(@Field("param") param: String): Observable<BaseResponse>

    /**
     * selectSchool and selectSchoolChild both decode into SchoolListResponse. The child query
     * differs only by the pid field it sends.
     */
    @POST("appUser/selectSchool")
    fun selectSchool(): Observable<SchoolListResponse>

    @POST("appUser/selectSchoolChild")
    @FormUrlEncoded
    fun selectSchoolChild(@Field("pid") pid: String): Observable<SchoolListResponse>

    @POST("appUser/updateUserAddress")
    @FormUrlEncoded
    fun updateUserAddress(@Field("sheng") sheng: String, @Field("shi") shi: String, @Field("xian") xian: String): Observable<BaseResponse>

    @POST("appUser/shenqingTixian")
    @FormUrlEncoded
    fun shenqingTixian(@Field("money") money: String, @Field("name") name: String, @Field("zhifubao") zhifubao: String): Observable<BaseResponse>

    @POST("appUser/saveSuggest")
    @FormUrlEncoded
    fun saveSuggest(@Field("content") content: String, @Field("title") title: String, @Field("imgs") imgs: String): Observable<BaseResponse>

    /**
     * Posts to appGuangchang/saveDongtai, although the Kotlin name is createDynamic. nearDynamic
     * below likewise maps to nearDongtai.
     */
    @POST("appGuangchang/saveDongtai")
    @FormUrlEncoded
    fun createDynamic(@Field("address") address: String, @Field("content") content: String, @Field("title") title: String): Observable<BaseResponse>

    /**
     * Coordinates travel as Strings, so the caller's formatting sets the precision. For example,
     * passing "31.2" sends exactly "latitude=31.2".
     */
    @POST("appGuangchang/getLizhi")
    @FormUrlEncoded
    fun getLizhi(@Field("latitude") latitude: String, @Field("longitude") longitude: String): Observable<LiZhiResponse>

    @POST("appGuangchang/saveBiaobai")
    @FormUrlEncoded
    fun saveBiaobai(@Field("content") content: String, @Field("name") name: String, @Field("title") title: String): Observable<BaseResponse>

    @POST("appGuangchang/selectDongtai")
    @FormUrlEncoded
    fun selectDongtai(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<DynamicListResponse>

    /**
     * Like selectDongtai, this sends only paging fields and returns DynamicListResponse, so both
     * lists can share one adapter.
     */
    @POST("appGuangchang/nearDongtai")
    @FormUrlEncoded
    fun nearDynamic(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<DynamicListResponse>

    @POST("appGuangchang/getDongtaiById")
    @FormUrlEncoded
    fun getDongtaiById(@Field("id") id: String): Observable<DynamicDetailResponse>

    /**
     * The save and del methods for Col and Like come in pairs, and all four are keyed by
     * dongtaiid. Each call sends one request and returns BaseResponse.
     */
    @POST("appGuangchang/saveDongtaiCol")
    @FormUrlEncoded
    fun saveDongtaiCol(@Field("dongtaiid") dongtaiid: String): Observable<BaseResponse>

    @POST("appGuangchang/delDongtaiCol")
    @FormUrlEncoded
    fun delDongtaiCol(@Field("dongtaiid") dongtaiid: String): Observable<BaseResponse>

    @POST("appGuangchang/saveDongtaiLike")
    @FormUrlEncoded
    fun saveDongtaiLike(@Field("dongtaiid") dongtaiid: String): Observable<BaseResponse>

    @POST("appGuangchang/delDongtaiLike")
    @FormUrlEncoded
    fun delDongtaiLike(@Field("dongtaiid") dongtaiid: String): Observable<BaseResponse>

    @POST("appGuangchang/saveDongtaiPing")
    @FormUrlEncoded
    fun saveDongtaiPing(@Field("dongtaiid") dongtaiid: String, @Field("content") content: String): Observable<BaseResponse>

    /**
     * The comment list sends its target under the key "id", while saveDongtaiPing uses
     * "dongtaiid". Each key must stay as written for its own endpoint.
     */
    @POST("appGuangchang/selectDongtaiPing")
    @FormUrlEncoded
    fun selectDongtaiPing(@Field("id") id: String, @Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<CommentListResponse>

    @POST("appGuangchang/firstHanhua")
    fun firstHanhua(): Observable<BroadcastRecordInfoResponse>

    @POST("appGuangchang/hanhuaMoney")
    fun hanhuaMoney(): Observable<BroadcastListResponse>

    @POST("appGuangchang/moreHanhua")
    @FormUrlEncoded
    fun moreHanhua(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BroadcastRecordListResponse>

    @POST("appGuangchang/delDongtai")
    @FormUrlEncoded
    fun delDongtai(@Field("id") id: String): Observable<BaseResponse>

    /**
     * The batch delete sends one "ids" string, while delDongtai sends a single "id". Both return
     * BaseResponse.
     */
    @POST("appGuangchang/delDongtaiBatch")
    @FormUrlEncoded
    fun delDongtaiBatch(@Field("ids") ids: String): Observable<BaseResponse>

    /**
     * This payment call names its payment-type field paytype, where the order and top-up calls use
     * zhifutype. The key sent depends on which method is called.
     */
    @POST("appGuangchang/saveHanhua")
    @FormUrlEncoded
    fun saveHanhua(@Field("content") content: String, @Field("paytype") paytype: String, @Field("type") type: String, @Field("zhifupassword") zhifupassword: String): Observable<PayResultResponse>

    @POST("appGuangchang/getBiaobaiById")
    @FormUrlEncoded
    fun getBiaobaiById(@Field("id") id: String): Observable<BiaobaiDetailResponse>

    @POST("appGuangchang/selectBiaobai")
    @FormUrlEncoded
    fun selectBiaobai(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BiaobaiListResponse>

    @POST("appGuangchang/delBiaobai")
    @FormUrlEncoded
    fun delBiaobai(@Field("id") id: String): Observable<BaseResponse>

    @POST("appGuangchang/selectMyBiaobai")
    @FormUrlEncoded
    fun selectMyBiaobai(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<BiaobaiListResponse>

    /**
     * selectShiwui and selectMyShiwui share LosterListResponse and page the same way. Only the
     * path separates the full list from the user's own list.
     */
    @POST("appGuangchang/selectShiwui")
    @FormUrlEncoded
    fun selectShiwui(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<LosterListResponse>

    @POST("appGuangchang/selectMyShiwui")
    @FormUrlEncoded
    fun selectMyShiwui(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<LosterListResponse>

    @POST("appGuangchang/getShiwuById")
    @FormUrlEncoded
    fun getShiwuById(@Field("id") id: String): Observable<LosterDetailResponse>

    @POST("appGuangchang/delShiwu")
    @FormUrlEncoded
    fun delShiwu(@Field("id") id: String): Observable<BaseResponse>

    @POST("appGuangchang/saveShiwu")
    @FormUrlEncoded
    fun saveShiwu(@Field("address") address: String, @Field("content") content: String, @Field("name") name: String, @Field("shijian") shijian: String): Observable<BaseResponse>

    @POST("appGuangchang/saveXianzhi")
    @FormUrlEncoded
    fun saveXianzhi(@Field("content") content: String, @Field("detail") detail: String, @Field("title") title: String, @Field("money") money: String, @Field("xinjiu") xinjiu: String): Observable<BaseResponse>

    @POST("appGuangchang/selectXianzhi")
    @FormUrlEncoded
    fun selectXianzhi(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<SpaceListResponse>

    @POST("appGuangchang/selectMyXianzhi")
    @FormUrlEncoded
    fun selectMyXianzhi(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<SpaceListResponse>

    @POST("appGuangchang/getXianzhiById")
    @FormUrlEncoded
    fun getXianzhiById(@Field("id") id: String): Observable<SpaceDetailResponse>

    @POST("appGuangchang/delXianzhi")
    @FormUrlEncoded
    fun delXianzhi(@Field("id") id: String): Observable<BaseResponse>

    /**
     * All seven fields are required Strings and are sent even when empty. Like the other
     * PayResultResponse calls, this one includes zhifupassword.
     */
    @POST("appGuangchang/saveSuishouzhuan")
    @FormUrlEncoded
    fun saveSuishouzhuan(@Field("address") address: String, @Field("money") money: String, @Field("name") name: String, @Field("paytype") paytype: String, @Field("shijian") shijian: String, @Field("beizhu") beizhu: String, @Field("zhifupassword") zhifupassword: String): Observable<PayResultResponse>

    @POST("appGuangchang/selectSuishouzhuan")
    @FormUrlEncoded
    fun selectSuishouzhuan(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<SuiShouZhuanListResponse>

    @POST("appGuangchang/selectMySuishouzhuan")
    @FormUrlEncoded
    fun selectMySuishouzhuan(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<SuiShouZhuanListResponse>

    @POST("appGuangchang/delSuishouzhuan")
    @FormUrlEncoded
    fun delSuishouzhuan(@Field("id") id: String): Observable<BaseResponse>

    /**
     * Three paths return SuiShouZhuanListResponse: selectSuishouzhuan, selectMySuishouzhuan and
     * selectMyLingSuishouzhuan. A screen can switch between them without changing how it parses.
     */
    @POST("appGuangchang/selectMyLingSuishouzhuan")
    @FormUrlEncoded
    fun selectMyLingSuishouzhuan(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<SuiShouZhuanListResponse>

    /**
     * lingSuishouzhuan and songSuishouzhuan each send only "id" and return BaseResponse. The path
     * alone decides which action the server takes.
     */
    @POST("appGuangchang/lingSuishouzhuan")
    @FormUrlEncoded
    fun lingSuishouzhuan(@Field("id") id: String): Observable<BaseResponse>

    @POST("appGuangchang/songSuishouzhuan")
    @FormUrlEncoded
    fun songSuishouzhuan(@Field("id") id: String): Observable<BaseResponse>

    @POST("appGuangchang/nearFriend")
    @FormUrlEncoded
    fun nearFriend(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<UserListResponse>

    /**
     * Returns the same UserResponse entity as getUserInfo, so one user-display path can render
     * either result.
     */
    @POST("appGuangchang/nearFriendDetail")
    @FormUrlEncoded
    fun nearFriendDetail(@Field("id") id: String): Observable<UserResponse>

    @POST("appIndex/getApprovalUser")
    fun getApprovalUser(): Observable<LeaveShenResponse>

    /**
     * All seven fields are Strings, including days and the time values. chaoids is one form value
     * that may hold several ids joined by the caller.
     */
    @POST("appIndex/saveApproval")
    @FormUrlEncoded
    fun saveApproval(@Field("begintime") begintime: String, @Field("days") days: String, @Field("endtime") endtime: String, @Field("fuid") fuid: String, @Field("reason") reason: String, @Field("xiid") xiid: String, @Field("chaoids") chaoids: String): Observable<BaseResponse>

    /**
     * getApprovalMychao, getApprovalMyshen and getApprovalMyfa all page into LeaveListResponse and
     * differ only in path.
     */
    @POST("appIndex/getApprovalMychao")
    @FormUrlEncoded
    fun getApprovalMychao(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<LeaveListResponse>

    @POST("appIndex/getApprovalMyshen")
    @FormUrlEncoded
    fun getApprovalMyshen(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<LeaveListResponse>

    @POST("appIndex/getApprovalMyfa")
    @FormUrlEncoded
    fun getApprovalMyfa(@Field("pageNum") pageNum: Int, @Field("pageSize") pageSize: Int): Observable<LeaveListResponse>

    @POST("appIndex/getApprovalDetail")
    @FormUrlEncoded
    fun getApprovalDetail(@Field("id") id: String): Observable<LeaveDetailResponse>

    /**
     * Despite its get prefix, this method sends id, status and content and returns only
     * BaseResponse, with no detail entity.
     */
    @POST("appIndex/getApprovalShen")
    @FormUrlEncoded
    fun getApprovalShen(@Field("id") id: String, @Field("status") status: String, @Field("content") content: String): Observable<BaseResponse>

    /**
     * getMeetRooms is overloaded. The no-argument form posts to appIndex/getHuiyishi, and the
     * two-argument form posts to appIndex/getHuiyishiByShijian. Kotlin picks the overload by its
     * arguments, and both decode into MeetRoomListResponse.
     */
    @POST("appIndex/getHuiyishi")
    fun getMeetRooms(): Observable<MeetRoomListResponse>

    @POST("appIndex/getHuiyishiByShijian")
    @FormUrlEncoded
    fun getMeetRooms(@Field("id") id: String, @Field("shijian") shijian: String): Observable<MeetRoomListResponse>

    @POST("appIndex/saveQiandao")
    @FormUrlEncoded
    fun saveQiandao(@Field("address") address: String): Observable<BaseResponse>

    @POST("appIndex/selectKecheng")
    @FormUrlEncoded
    fun selectKecheng(@Field("shijian") shijian: String): Observable<CourseListResponse>

    @POST("appIndex/saveKecheng")
    @FormUrlEncoded
    fun saveKecheng(@Field("address") address: String, @Field("begin") begin: String, @Field("end") end: String, @Field("name") name: String, @Field("shijian") shijian: String, @Field("teacher") teacher: String): Observable<BaseResponse>

    @POST("appIndex/delKecheng")
    @FormUrlEncoded
    fun delKecheng(@Field("id") id: String): Observable<BaseResponse>

    /**
     * The booking sends seven String fields in this order: begin, end, id, nums, shijian, title,
     * beizhu. nums is text, not an Int.
     */
    @POST("appIndex/saveHuiyishiDing")
    @FormUrlEncoded
    fun saveHuiyishiDing(@Field("begin") begin: String, @Field("end") end: String, @Field("id") id: String, @Field("nums") nums: String, @Field("shijian") shijian: String, @Field("title") title: String, @Field("beizhu") beizhu: String): Observable<BaseResponse>

    /**
     * Reads check-in data for a shijian value, while saveQiandao sends only an address. The two
     * calls share no parameters.
     */
    @POST("appIndex/searchQiandao")
    @FormUrlEncoded
    fun searchQiandao(@Field("shijian") shijian: String): Observable<SignInfoResponse>
}
