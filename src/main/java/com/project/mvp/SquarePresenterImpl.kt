/*
 * Drives the square screen's requests through ThreeTabMethod and reports each result to mView. Two
 * loaders, getBroadcast and getDynamicList, run without a dialog and pass data or null. The like,
 * collect, comment and delete actions show a progress dialog, then call dealResult or deleteResult
 * before dismissing it. Each method registers its subscriber with disposeManager after starting
 * the request.
 */
package com.project.mvp

import android.view.View
import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.entity.BroadcastRecordInfoResponse
import com.project.http.entity.DynamicListResponse
import com.project.http.method.ThreeTabMethod
import com.project.ui.three.dynamicmanager.DynamicMultiData

class SquarePresenterImpl:Contract.SquarePresenter(){

    override fun getBroadcast() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BroadcastRecordInfoResponse>{
            override fun onNext(t: BroadcastRecordInfoResponse?) {
                // On failure the view receives null, the same value as a response with no data.
                mView.returnBroadcastResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnBroadcastResult(null)
            }
        })
        ThreeTabMethod().firstHanhua(subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun commentDynamic(id: String, content: String, position: Int, view: View) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("评论成功")
                // dealResult runs before the dialog is dismissed. Its third argument is a fixed
                // code per method: 3 here, 2 from collectDynamic and 1 from likeDynamic. The
                // caller's view is passed back unchanged on both paths.
                mView.dealResult(true,position,3,view)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dealResult(false,position,3,view)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().saveDongtaiPing(id,content,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun collectDynamic(id: String, isCollect: Boolean, position: Int) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("收藏成功")
                // collectDynamic takes no View, so dealResult gets null in that slot on success
                // and on failure.
                mView.dealResult(true,position,2,null)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dealResult(false,position,2,null)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().saveDongtaiCol(id,isCollect,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun likeDynamic(id: String, isLike: Boolean, position: Int, view: View) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                // The toast text is the same for either value of isLike; isLike only travels to
                // saveDongtaiLike.
                mView.showToastMsg("操作成功")
                mView.dealResult(true,position,1,view)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dealResult(false,position,1,view)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().saveDongtaiLike(id,isLike,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun deleteDynamic(id: String, isMulti: Boolean, itemList: List<DynamicMultiData>) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                // On success the caller's own itemList is handed back, so the view gets exactly
                // the items it passed in for deletion.
                mView.deleteResult(true,itemList)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                // Failure passes null instead of the list and shows no toast, so the error text e
                // is dropped here.
                mView.deleteResult(false,null)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().delDongtai(id,isMulti,subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * The list loads without a dialog; pageIndex, pageSize and isMine go to nearDynamic as given,
     * and failure reaches the view as null.
     */
    override fun getDynamicList(pageIndex: Int, pageSize: Int, isMine: Boolean) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<DynamicListResponse>{
            override fun onNext(t: DynamicListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }
        })
        ThreeTabMethod().nearDynamic(pageIndex,pageSize,isMine,subscriber)
        disposeManager.addDispose(subscriber)
    }

}
