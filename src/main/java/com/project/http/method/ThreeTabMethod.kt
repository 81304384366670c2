/*
 * Wraps calls on a Retrofit-built ApiService for the app's posts, lost items, confessions, idle
 * goods, transfers, paid broadcasts, comments and nearby users. Each method builds one ApiService
 * observable and passes it, with the caller's Observer, to the inherited toSubscribe. Some methods
 * use a flag or type code to choose between two or three endpoints that return the same response
 * type. Every call goes through the companion's instance, which is the apiService of one lazily
 * created ThreeTabMethod held in Holder. The two payment methods replace the payment password with
 * its Md5Utils hash before sending it.
 */
package com.project.http.method

import com.common.utils.Md5Utils
import com.project.http.ApiService
import com.project.http.entity.BaseResponse
import com.project.http.entity.BiaobaiDetailResponse
import com.project.http.entity.BiaobaiListResponse
import com.project.http.entity.BroadcastListResponse
import com.project.http.entity.BroadcastRecordInfoResponse
import com.project.http.entity.BroadcastRecordListResponse
import com.project.http.entity.CommentListResponse
import com.project.http.entity.DynamicDetailResponse
import com.project.http.entity.DynamicListResponse
import com.project.http.entity.LosterDetailResponse
import com.project.http.entity.LosterListResponse
import com.project.http.entity.PayResultResponse
import com.project.http.entity.SpaceDetailResponse
import com.project.http.entity.SpaceListResponse
import com.project.http.entity.SuiShouZhuanListResponse
import com.project.http.entity.UserListResponse
import com.project.http.entity.UserResponse

import io.reactivex.Observer

/**
 * dynamic：动态
 * altogether：一起
 *
 */
class ThreeTabMethod : BaseMethods() {
    /**
     * Set once in init from mRetrofit(); the methods below read the Holder object's copy through
     * instance, not this field of the receiver.
     */
    var apiService: ApiService

    companion object {
        /**
         * A Kotlin object is initialised on first access, so the shared ThreeTabMethod and its
         * ApiService are built the first time instance is read.
         */
        private object Holder { val INSTANCE = ThreeTabMethod() }
        /**
         * Yields the ApiService itself, not the ThreeTabMethod, so this getter only gives access
         * to the raw endpoints.
         */
        val instance: ApiService
            get() = Holder.INSTANCE.apiService
    }

    init {
        // Runs after BaseMethods is constructed, so mRetrofit() is called on a fully built base;
        // create returns a Retrofit proxy that implements ApiService.
        apiService = mRetrofit().create(ApiService::class.java)
    }

    /**
     * ***************************************
     * ************** 动   态 ******************
     * ***************************************
     */

    /**
     * 创建动态
     */
    fun createDynamic(
        address: String, content: String, title: String,
        observer: Observer<BaseResponse>
    ) {
        // The three strings go to ApiService.createDynamic in the same order as this method's
        // parameters.
        toSubscribe(instance.createDynamic(address, content, title), observer)
    }

    /**
     * 当前位置下的动态列表
     *
     * @param pageNum   the page number
     * @param pageSize  the page size
     * @param isMine    我的动态 or 附近的动态
     * @param observer  BaseObserver
     */
    fun nearDynamic(
        pageNum  : Int,
        pageSize : Int,
        isMine   : Boolean = false,
        observer : Observer<DynamicListResponse>
    ) {
        // With isMine false, the default, nearby posts come from nearDynamic; with isMine true,
        // the same page arguments go to selectDongtai instead. For example, nearDynamic(2, 10,
        // true, obs) requests page 2 of size 10 from selectDongtai.
        val observable = if (!isMine)
            instance.nearDynamic(pageNum, pageSize) else instance.selectDongtai(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /**
     * 批量删除动态  or  删除动态
     *
     * @param  id      动态id
     * @param  isMulti 是否多选
     * @param  observer Observer
     */
    fun delDongtai(id: String, isMulti: Boolean, observer: Observer<BaseResponse>) {
        // The same id string is passed unchanged to either endpoint, so a batch delete relies on
        // whatever id format the caller builds; nothing is split or joined here.
        val observable = if (!isMulti) instance.delDongtai(id) else instance.delDongtaiBatch(id)
        toSubscribe(observable, observer)
    }

    /**
     * 收藏动态  or  取消收藏
     *
     * @param  id      动态id
     * @param  isCollect 是否收藏
     * @param  observer Observer
     */
    fun saveDongtaiCol(id: String, isCollect: Boolean, observer: Observer<BaseResponse>) {
        // True adds a collect via saveDongtaiCol and false removes it via delDongtaiCol, so the
        // caller passes the desired new state, not the current one.
        val observable = if (isCollect) instance.saveDongtaiCol(id) else instance.delDongtaiCol(id)
        toSubscribe(observable, observer)
    }


    /**
     * 对某个动态 评论
     *
     * @param  id    动态id
     * @param content 评论内容
     */
    fun saveDongtaiPing(id: String, content: String, observer: Observer<BaseResponse>) {
        // Only the post id and the comment text are sent; paging through the comments afterwards
        // uses selectDongtaiPing.
        toSubscribe(instance.saveDongtaiPing(id, content), observer)
    }

    /**
     * 某个动态 点赞
     *
     * @param  id    动态id
     * @param  isLike  是否点赞
     */
    fun saveDongtaiLike(id: String, isLike: Boolean, observer: Observer<BaseResponse>) {
        // Same toggle pattern as collecting: true likes the post, false calls delDongtaiLike.
        val observable = if (isLike) instance.saveDongtaiLike(id) else instance.delDongtaiLike(id)
        toSubscribe(observable, observer)
    }

    /**
     * ***************************************
     * ************** 一   起 ******************
     * ***************************************
     */

    /**
     * 发布失物
     */
    fun saveShiwu(
        address: String, content: String, title: String,
        shijian: String, observer: Observer<BaseResponse>
    ) {
        // All four strings, including shijian, are passed through in parameter order without
        // checks or formatting.
        toSubscribe(instance.saveShiwu(address, content, title, shijian), observer)
    }

    /**
     * 根据id 获取失物详情
     */
    fun getShiwuById(id: String, observer: Observer<LosterDetailResponse>) {
        toSubscribe(instance.getShiwuById(id), observer)
    }

    /**
     * 根据id 删除失物
     */
    fun delShiwu(id: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.delShiwu(id), observer)
    }

    /**
     * 分页查询失物
     *
     * @param  isMine 是否我的失物
     */
    fun selectShiwu(
        pageNum  : Int,
        pageSize : Int,
        isMine   : Boolean = false,
        observer : Observer<LosterListResponse>
    ) {
        // False, the default, pages through everyone's lost items with selectShiwui; true uses
        // selectMyShiwui with the same page arguments.
        val observable = if (!isMine)
            instance.selectShiwui(pageNum, pageSize) else instance.selectMyShiwui(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /**
     * 保存表白
     */
    fun saveBiaobai(
        name: String, content: String, title: String,
        observer: Observer<BaseResponse>
    ) {
        // ApiService.saveBiaobai receives content first, then name, then title, which is not the
        // order of this method's parameters.
        toSubscribe(instance.saveBiaobai(content, name, title), observer)
    }

    /**
     * 根据id 获取表白详情
     */
    fun getBiaobaiById(id: String, observer: Observer<BiaobaiDetailResponse>) {
        toSubscribe(instance.getBiaobaiById(id), observer)
    }

    /**
     * 根据id 删除表白
     */
    fun delBiaobai(id: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.delBiaobai(id), observer)
    }

    /**
     * 分页查询表白
     *
     * @param  isMine 是否我的表白
     */
    fun selectBiaobai(
        pageNum : Int,
        pageSize: Int,
        isMine: Boolean = false,
        observer: Observer<BiaobaiListResponse>
    ) {
        val observable = if (!isMine)
            // Same isMine switch as the other paged lists: the default gives all confessions, true
            // gives only the user's own.
            instance.selectBiaobai(pageNum, pageSize) else instance.selectMyBiaobai(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /**
     * 发布闲置
     */
    fun saveXianzhi(
        content: String, detail: String, title: String, money: String,
        xinjiu: String, observer: Observer<BaseResponse>
    ) {
        // The five strings go to ApiService.saveXianzhi in the same order as this method's
        // parameters.
        toSubscribe(instance.saveXianzhi(content, detail, title, money, xinjiu), observer)
    }

    /**
     * 根据id获取闲置详情
     */
    fun getXianzhiById(id: String, observer: Observer<SpaceDetailResponse>) {
        toSubscribe(instance.getXianzhiById(id), observer)
    }

    /**
     * 根据id删除闲置
     */
    fun delXianzhi(id: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.delXianzhi(id), observer)
    }

    /**
     * 分页查询闲置
     *
     * @param  isMine 是否我的闲置
     */
    fun selectXianzhi(
        pageNum  : Int,
        pageSize : Int,
        isMine   : Boolean = false,
        observer : Observer<SpaceListResponse>
    ) {
        val observable = if (!isMine)
            // isMine chooses between selectXianzhi and selectMyXianzhi; both emit
            // SpaceListResponse.
            instance.selectXianzhi(pageNum, pageSize) else instance.selectMyXianzhi(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /**
     * 随手转 发布（支付密码以MD5提交）
     */
    fun saveSuishouzhuan(address: String, money: String, name: String, paytype: String, shijian: String,
                         beizhu: String, zhifupassword: String, observer: Observer<PayResultResponse>) {
        // Only the MD5 hash from Md5Utils reaches the request; the plain password is not passed to
        // ApiService.
        val md5 = Md5Utils.getMd5Code(zhifupassword)
        toSubscribe(instance.saveSuishouzhuan(address, money, name, paytype, shijian, beizhu, md5), observer)
    }

    /**
     * 随手转 领取
     */
    fun lingSuishouzhuan(id: String, observer: Observer<BaseResponse>) {
        // Receiving, giving and deleting a transfer each take just its id and report a
        // BaseResponse.
        toSubscribe(instance.lingSuishouzhuan(id), observer)
    }

    /**
     * 随手转 赠送
     */
    fun songSuishouzhuan(id: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.songSuishouzhuan(id), observer)
    }

    /**
     * 随手转 删除
     */
    fun delSuishouzhuan(id: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.delSuishouzhuan(id), observer)
    }

    /**
     * 分页查询随手转
     *
     * @param  type 0：全部 1：我领取的 2：我发布的
     */
    fun selectSuishouzhuan(
        pageNum  : Int,
        pageSize : Int,
        type   : Int = 0,
        observer : Observer<SuiShouZhuanListResponse>
    ) {
        // type 2 gives the user's published transfers and type 1 the ones they received. Any other
        // value, including the default 0 and unlisted codes such as 3, falls through to the full
        // list from selectSuishouzhuan.
        val observable = if (type == 2)
            instance.selectMySuishouzhuan(pageNum, pageSize) else if (type == 1)
            instance.selectMyLingSuishouzhuan(pageNum, pageSize) else instance.selectSuishouzhuan(pageNum, pageSize)
        toSubscribe(observable, observer)
    }

    /**
     * ***************************************
     * ************** 喊   话 ******************
     * ***************************************
     */

    /**
     * 获取 喊话 金额
     */
    fun hanhuaMoney(observer: Observer<BroadcastListResponse>) {
        // Takes no arguments; the amounts come back as a BroadcastListResponse.
        toSubscribe(instance.hanhuaMoney(), observer)
    }

    /**
     * 获取 喊话 广播
     */
    fun firstHanhua(observer: Observer<BroadcastRecordInfoResponse>) {
        // Returns a single BroadcastRecordInfoResponse; the paged history of broadcasts is fetched
        // with moreHanhua.
        toSubscribe(instance.firstHanhua(), observer)
    }

    /**
     * 支付 喊话（支付密码以MD5提交）
     */
    fun saveHanhua(content: String, paytype: String, type: String,
                   zhifupassword: String, observer: Observer<PayResultResponse>) {
        // As in saveSuishouzhuan, the payment password is hashed before the request is built, and
        // the result comes back as a PayResultResponse.
        val psd = Md5Utils.getMd5Code(zhifupassword)
        toSubscribe(instance.saveHanhua(content, paytype, type, psd), observer)
    }

    /**
     * @param  pageNum  the page number
     * @param  pageSize the page size
     */
    fun moreHanhua(
        pageNum : Int,
        pageSize: Int,
        observer: Observer<BroadcastRecordListResponse>
    ) {
        // Pages through broadcast records with the caller's page number and page size.
        toSubscribe(instance.moreHanhua(pageNum, pageSize), observer)
    }

    /**
     * 动态详情
     */
    fun getDongtaiById(id: String, observer: Observer<DynamicDetailResponse>) {
        // Fetches one post's detail by id as a DynamicDetailResponse.
        toSubscribe(instance.getDongtaiById(id), observer)
    }

    /**
     * 分页查询评论
     * @param id 动态ID
     */
    fun selectDongtaiPing(id: String, pageNum: Int, pageSize: Int,
                          observer: Observer<CommentListResponse>) {
        // The post id comes first, then the paging arguments, matching
        // ApiService.selectDongtaiPing.
        toSubscribe(instance.selectDongtaiPing(id, pageNum, pageSize), observer)
    }

    /**
     * 发现：附近人
     * @param  type 类型
     */
    fun nearFriend(
        type: String = "",
        pageNum  : Int,
        pageSize : Int,
        observer : Observer<UserListResponse>
    ) {
        // Only pageNum and pageSize are sent to ApiService.nearFriend, in that order.
        toSubscribe(instance.nearFriend(pageNum, pageSize), observer)
    }

    /**
     * 附近人 详情
     * @param id 用户id
     */
    fun nearFriendDetail(id: String, observer: Observer<UserResponse>) {
        // The user id alone selects the nearby person whose UserResponse is returned.
        toSubscribe(instance.nearFriendDetail(id), observer)
    }
}
