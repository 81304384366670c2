/*
 * Publishes a dynamic by first compressing and uploading the chosen images one at a time,
 * collecting the string each upload returns, and then creating the dynamic with those strings
 * joined together. The public createDynamic resets the shared fields (image list, collected
 * results, index, title, address) and either posts at once when there are no images or starts the
 * first upload. Each successful upload adds its result and starts the next image until the counts
 * match. Any failure along the way stops the chain, dismisses the dialog and reports
 * createResult(false). Because this state lives in fields, a new call overwrites the state of a
 * publish still in progress.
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
import com.project.http.method.ThreeTabMethod

class DynamicPresenterImpl : Contract.DynamicPresenter() {

    /**
     * Paths in upload order, assigned by the public createDynamic before anything reads them.
     */
    private lateinit var totalImages: List<String>
    /**
     * Server results in the same order as totalImages, because uploads run one after another.
     */
    private lateinit var resultImages: MutableList<String>
    /**
     * Index of the image now uploading; failure toasts show it plus one as a 1-based position.
     */
    private var upLoadProgress = 0

    private var mTitle = ""
    private var mAddress = ""

    override fun createDynamic(imgs : List<String>, address : String, title : String) {
        this.totalImages = imgs
        this.mTitle = title
        this.mAddress = address
        this.upLoadProgress = 0
        // A fresh list on every call, so results from an earlier publish are not carried over.
        this.resultImages = mutableListOf()

        mView.showProgressingDialog()

        // With no images, resultImages stays empty and the post goes out directly.
        if(EmptyUtils.isEmpty(imgs)) {
            createDynamic()
        }else{
            // Only the first upload starts here; the rest are chained from onNext.
            uploadPicture(imgs[0])
        }
    }

    private fun uploadPicture(image : String) {
        //压缩图片
        val file = FileUtil.getFileByPath(image)
        // A missing file ends the whole publish, and no later images are tried.
        if(file == null) {
            mView.dismissProgressDialog()
            mView.createResult(false)
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        val compressedFile = CompressHelper.getDefault(context)?.compressToFile(file)
        if(compressedFile == null) {
            mView.dismissProgressDialog()
            mView.createResult(false)
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        //上传图片，成功后依次上传下一张，全部完成后发布
        val subscriber = CommonSubscriber<StringResponse>(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                // Empty data counts as a failure of the current image; for example, a failure at
                // index 2 shows position 3.
                if(EmptyUtils.isEmpty(t?.data)) {
                    mView.dismissProgressDialog()
                    mView.createResult(false)
                    mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
                    return
                }else{
                    resultImages.add(t?.data ?: "")
                    // With 3 images, the first success gives size 1 against 3, so the index moves
                    // to 1 and the second image uploads; after the third success the sizes are
                    // equal and the post is sent.
                    if (resultImages.size == totalImages.size) {
                        createDynamic()
                    } else {
                        // The index moves before it is read, which keeps upLoadProgress + 1 equal
                        // to resultImages.size when the next upload starts.
                        upLoadProgress++
                        uploadPicture(totalImages[upLoadProgress])
                    }
                }

            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.createResult(false)
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))

            }
        })
        // The compressed copy is uploaded, not the original file.
        CommonMethod().uploadPicture(compressedFile ,subscriber)

        disposeManager.addDispose(subscriber)

    }

    private fun createDynamic() {
        val subscriber = CommonSubscriber<BaseResponse>(object: CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("发布成功")
                mView.createResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
                mView.createResult(false)
            }

        })

        // StringUtils.formatWithDot joins resultImages into one argument; the list is empty when
        // no images were chosen.
        ThreeTabMethod().createDynamic(mAddress, StringUtils.formatWithDot(resultImages), mTitle, subscriber)

        disposeManager.addDispose(subscriber)
    }
}
