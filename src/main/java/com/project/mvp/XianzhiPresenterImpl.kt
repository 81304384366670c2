/*
 * Publishes an item by uploading its images one at a time and then saving the item with the
 * collected upload results; it also loads lists and details and deletes items. The public create
 * stores the form fields in properties that the upload chain shares. uploadPicture compresses and
 * uploads one image, then either moves on to the next index or calls the private create once every
 * image has a result. Each request is wrapped in a CommonSubscriber that is registered with
 * disposeManager. Outcomes go to mView through dealResult tagged CREATE or DELETE, returnResult or
 * detailResult.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.SpaceDetailResponse
import com.project.http.entity.SpaceListResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.ThreeTabMethod

class XianzhiPresenterImpl : Contract.XianzhiPresenter() {

    companion object {
        /**
         * Tags passed to dealResult to tell the view whether a publish or a delete finished.
         */
        const val CREATE = 0
        const val DELETE = 1
    }

    /**
     * Index into totalImages of the image now uploading; failure toasts show it plus one as a
     * 1-based position.
     */
    private var upLoadProgress = 0
    private var mTitle = ""
    private var mDetail = ""
    /**
     * Holds the server data string for each uploaded image, in upload order; set by the public
     * create before any upload starts.
     */
    private lateinit var resultImages: MutableList<String>
    private lateinit var totalImages: List<String>
    private var mXinjiu = ""
    private var mMoney = ""

    override fun create(imgs: List<String>, detail: String, title: String, money: String, xinjiu: String) {
        totalImages = imgs
        mTitle = title
        mDetail = detail
        mMoney = money
        mXinjiu = xinjiu

        // Reset on every call so a repeated publish starts at the first image with no old results.
        upLoadProgress = 0
        resultImages = arrayListOf()
        mView.showProgressingDialog()
        // With no images the upload chain is skipped and the item is saved with an empty result
        // list.
        if (EmptyUtils.isEmpty(imgs)) {
            create()
            return
        }

        // Only the first upload starts here; each later one is started from the previous upload's
        // onNext.
        uploadPicture(imgs[0])
    }

    // Uploads the images one after another; the item is saved once all of them are uploaded.
    private fun uploadPicture(image: String) {
        val file = FileUtil.getFileByPath(image)
        // A path that yields no file ends the whole chain as a failed publish.
        if (null == file) {
            mView.dealResult(false, CREATE, "")
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        val compressFile = CompressHelper.getDefault(context)?.compressToFile(file)
        if (null == compressFile) {
            mView.dealResult(false, CREATE, "")
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                // An empty data field counts as a failure and stops the chain. For example, if the
                // third image fails, upLoadProgress is 2 and the toast shows position 3.
                if (EmptyUtils.isEmpty(t?.data)) {
                    mView.dismissProgressDialog()
                    mView.dealResult(false, CREATE, "")
                    mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
                    return
                }

                resultImages.add(t?.data ?: "")
                // With 3 images, the first success makes the size 1, which is not 3, so the index
                // becomes 1 and the second image uploads. The third success makes the size 3 and
                // triggers the save.
                if (resultImages.size == totalImages.size) {
                    create()
                } else {
                    // Incremented before indexing so the next call uploads the following image.
                    upLoadProgress++
                    uploadPicture(totalImages[upLoadProgress])
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.dealResult(false, CREATE, "")
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
            }
        })
        CommonMethod().uploadPicture(compressFile, subscriber)
        disposeManager.addDispose(subscriber)
    }

    private fun create() {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("发布成功")
                mView.dealResult(true, CREATE, "")
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dealResult(false, CREATE, "")
                mView.dismissProgressDialog()
            }
        })
        // The collected results go through StringUtils.formatWithDot and are sent with the fields
        // stored by the public create.
        ThreeTabMethod().saveXianzhi(StringUtils.formatWithDot(resultImages), mDetail, mTitle, mMoney, mXinjiu, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SpaceListResponse> {
            override fun onNext(t: SpaceListResponse?) {
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                // On error the view receives null, so returnResult has to handle a missing list.
                mView.returnResult(null)
            }
        })
        ThreeTabMethod().selectXianzhi(pageIndex, pageSize, isMine, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getDetail(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<SpaceDetailResponse> {
            override fun onNext(t: SpaceDetailResponse?) {
                mView.detailResult(t?.data)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.detailResult(null)
                mView.dismissProgressDialog()
            }
        })
        ThreeTabMethod().getXianzhiById(id, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun dealLost(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("删除成功")
                mView.dealResult(true, DELETE, "")
                mView.dismissProgressDialog()
            }

            // Unlike the publish path, a failed delete only shows the message and does not call
            // dealResult.
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
            }
        })
        ThreeTabMethod().delXianzhi(id, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
