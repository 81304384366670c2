/*
 * Runs the Biaobai feature: publishing a post with images, paging through posts, loading one by
 * id, and deleting. Publishing is a chain. create resets the shared upload fields, uploadPicture
 * compresses and uploads one image at a time, each success starts the next upload, and
 * createBiaobai saves the post with the collected image results once all are in. Every request is
 * a CommonSubscriber passed to a ThreeTabMethod or CommonMethod call and registered with
 * disposeManager. Outcomes reach the view through dealResult, returnResult or detailResult.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.BiaobaiDetailResponse
import com.project.http.entity.BiaobaiListResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.ThreeTabMethod

class BiaobaiPresenterImpl : Contract.BiaobaiPresenter() {
    /**
     * These action codes are passed to dealResult so the view can tell a publish result from a
     * delete result.
     */
    companion object {
        const val CREATE = 0
        const val DELETE = 1
    }

    /**
     * Zero-based index of the image now being uploaded, also used to pick the next entry from
     * totalImages.
     */
    private var upLoadProgress = 0
    private lateinit var totalImages: List<String>
    /**
     * Server results of finished uploads, kept in upload order. When its size reaches
     * totalImages.size, the chain ends.
     */
    private lateinit var resultImages: MutableList<String>
    private var mTitle = ""
    private var mName = ""
    override fun create(imgs: List<String>, name: String, title: String) {
        totalImages = imgs
        mTitle = title
        mName = name
        // All chain state is reset here, so fields left over from an earlier publish are
        // discarded. The dialog opened below is dismissed only by an ending callback in
        // uploadPicture or createBiaobai.
        upLoadProgress = 0
        resultImages = mutableListOf()
        mView.showProgressingDialog()
        // With no images, the post is saved at once with an empty resultImages.
        if (EmptyUtils.isEmpty(imgs)) {
            createBiaobai()
        } else {
            uploadPicture(imgs[0])
        }
    }

    // Uploads the images one after another and publishes once all of them are uploaded
    private fun uploadPicture(image: String) {
        val originFile = FileUtil.getFileByPath(image)
        // If the file cannot be opened, the chain stops here: the dialog is dismissed and the
        // view gets a failed CREATE, so it can enable the submit button again.
        if (originFile == null) {
            mView.dealResult(false, CREATE, "")
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        // A null compressor or a null compression result ends the chain the same way as an
        // unreadable file.
        val file = CompressHelper.getDefault(context)?.compressToFile(originFile)
        if (file == null) {
            mView.dealResult(false, CREATE, "")
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }

        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                if (EmptyUtils.isEmpty(t?.data)) {
                    mView.dealResult(false, CREATE, "")
                    mView.dismissProgressDialog()
                    // The position shown is 1-based: with three images, a failure on the second
                    // upload has upLoadProgress 1 and shows 2.
                    mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
                } else {
                    resultImages.add(t?.data ?: "")
                    // Example with three images: after the first success the size is 1, so
                    // upLoadProgress becomes 1 and totalImages[1] is sent. After the third success
                    // the size is 3, which equals 3, and the post is saved. Within one chain, the
                    // next upload starts only from this callback, so uploads run one at a time.
                    if (resultImages.size == totalImages.size) {
                        createBiaobai()
                    } else {
                        upLoadProgress++
                        uploadPicture(totalImages[upLoadProgress])
                    }
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dealResult(false, CREATE, "")
                mView.dismissProgressDialog()
                mView.showToastMsg(String.format(context.getString(R.string.string_picture_upload_failed_position), upLoadProgress + 1))
            }
        })
        CommonMethod().uploadPicture(file, subscriber)
        disposeManager.addDispose(subscriber)
    }

    private fun createBiaobai() {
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
        // StringUtils.formatWithDot joins resultImages into a single argument for the save
        // request.
        ThreeTabMethod().saveBiaobai(mName, StringUtils.formatWithDot(resultImages), mTitle, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean) {
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BiaobaiListResponse> {
            override fun onNext(t: BiaobaiListResponse?) {
                mView.returnResult(t?.data)
            }

            // A failed page load is passed on as returnResult(null).
            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        ThreeTabMethod().selectBiaobai(pageIndex, pageSize, isMine, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun getDetail(id: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BiaobaiDetailResponse> {
            override fun onNext(t: BiaobaiDetailResponse?) {
                mView.detailResult(t?.data)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.detailResult(null)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().getBiaobaiById(id, subscriber)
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

            // This error branch shows the message and closes the dialog without calling
            // dealResult.
            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().delBiaobai(id, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
