/*
 * Submits feedback after uploading any attached pictures one at a time, then saves the title,
 * content and upload results in one request. create resets the shared fields and either saves at
 * once or starts a chain in which each upload callback stores its result and starts the next
 * picture. Any failure dismisses the dialog, reports createResult(false) and ends the chain.
 * getVersion separately reports the server version string, or an empty one on error.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod

class FeedbackPresenterImpl : Contract.FeedbackPresenter() {

    /**
     * Upload results in picture order; when its size reaches totalImages.size the feedback is
     * saved.
     */
    private lateinit var resultImages : MutableList<String>
    /**
     * Zero-based index of the picture being uploaded; plus one it gives the position shown in
     * failure toasts.
     */
    private var upLoadProgress = 0
    private lateinit var totalImages : List<String>
    private var mTitle : String = ""
    private var mContent : String = ""


    /**
     * 获取服务器版本号
     */
    override fun getVersion() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onNext(t: StringResponse?) {
                mView.returnResult(t?.data ?: "")
            }
            override fun onError(e: String?, code: Int?) {
                mView.returnResult("")
            }

        })
        UserMethod().getVersion(subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 创建反馈
     */
    override fun create(imgs: List<String>, content: String, title: String) {
        totalImages = imgs
        mTitle = title
        mContent = content
        upLoadProgress = 0
        // A fresh list is needed so results from an earlier call do not count toward
        // totalImages.size.
        resultImages = ArrayList()
        mView.showProgressingDialog()
        if(EmptyUtils.isEmpty(imgs)){
            createFeedback()
        } else {
            // Only the first picture starts here; the rest start from the upload callback, so
            // uploads run strictly in sequence.
            uploadPicture(imgs[0])
        }
    }
    
    private fun uploadPicture(image : String){
        val file = FileUtil.getFileByPath(image)
        if(file == null){
            mView.dismissProgressDialog()
            mView.createResult(false)
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
        } else {
            // Null when either the helper or the compression result is null, which ends the flow
            // like a missing file.
            val compressedImage = CompressHelper.getDefault(context)?.compressToFile(file)
            if(compressedImage == null){
                mView.dismissProgressDialog()
                mView.createResult(false)
                mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            } else {
                val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{

                    override fun onNext(t: StringResponse?) {
                        // An empty data value counts as a failed upload even though the request
                        // itself succeeded.
                        if(EmptyUtils.isEmpty(t?.data)){
                            mView.dismissProgressDialog()
                            mView.createResult(false)
                            mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position),upLoadProgress+1))
                        } else {
                            resultImages.add(t?.data ?: "")
                            // Example with three pictures: after the first result the size is 1,
                            // so the index becomes 1 and that picture uploads; after the third the
                            // size is 3 and the feedback is saved.
                            if(resultImages.size == totalImages.size){
                                createFeedback()
                            } else{
                                upLoadProgress += 1
                                uploadPicture(totalImages[upLoadProgress])
                            }
                        }
                    }

                    override fun onError(e: String?, code: Int?) {
                        mView.dismissProgressDialog()
                        mView.createResult(false)
                        // upLoadProgress still holds the failing picture's index, so a failure on
                        // the second picture shows position 2.
                        mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position),upLoadProgress+1))
                    }
                })
                CommonMethod().uploadPicture(compressedImage, subscriber)
                disposeManager.addDispose(subscriber)
            }
        }
    }

    private fun createFeedback(){
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("提交成功")
                mView.createResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
                mView.createResult(false)
            }
        })
        // resultImages is empty here when create got no pictures.
        UserMethod().saveSuggest(mContent, mTitle, StringUtils.formatWithDot(resultImages), subscriber)
        disposeManager.addDispose(subscriber)
    }
}
