/*
 * Presents the lost-item screen: listing entries, showing one, deleting one and creating one, each
 * through a single request whose subscriber reports back to mView. Creating is a chain. create
 * stores the form fields and resets the upload state, then uploadPicture compresses and uploads
 * the images one at a time. Each success appends the returned value to resultImages and starts the
 * next upload, and once every image has a result, createLost sends the entry. The fields below are
 * that chain's shared state, so create must run before uploadPicture.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.matisse.compress.CompressHelper
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.LosterDetailResponse
import com.project.http.entity.LosterListResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.ThreeTabMethod

class LostPresenterImpl : Contract.LostPresenter() {
    /**
     * Form values held from create until createLost sends them after the image uploads finish.
     */
    private var mTitle = ""
    private var mAddress = ""
    private var mTime = ""
    /**
     * Local image paths given to create, in upload order.
     */
    private lateinit var totalImages: List<String>
    /**
     * Values returned by each successful upload, in the same order as totalImages; they are joined
     * with StringUtils.formatWithDot when the entry is sent.
     */
    private lateinit var resultImages: MutableList<String>
    /**
     * Zero-based index of the image now uploading, shown plus one in the failure message, so a
     * failure on the second of three images reads as position 2.
     */
    private var upLoadProgress: Int = 0

    override fun create(address: String, content: List<String>, title: String, shijian: String) {
        mAddress = address
        mTitle = title
        mTime = shijian
        // Reset on every call so a second create does not continue from the previous chain's index
        // or results.
        upLoadProgress = 0
        totalImages = content
        resultImages = mutableListOf()

        mView.showProgressingDialog()
        // With no images there is nothing to upload, so the entry is sent at once with an empty
        // resultImages.
        if (EmptyUtils.isEmpty(content)) {
            createLost()
        } else {
            // Only the first image is started here; each successful upload starts the next one.
            uploadPicture(content[0])
        }
    }

    /**
     * Runs only after every upload has succeeded, or directly when there are no images; both
     * outcomes report through dealResult tagged CREATE and close the dialog opened in create.
     */
    private fun createLost() {
        val request =
            CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
                override fun onNext(t: BaseResponse?) {
                    mView.showToastMsg("发布成功")
                    mView.dealResult(true, CREATE)
                    mView.dismissProgressDialog()
                }

                override fun onError(e: String?, code: Int?) {
                    mView.showToastMsg(e ?: "")
                    mView.dealResult(false, CREATE)
                    mView.dismissProgressDialog()
                }
            })
        ThreeTabMethod().saveShiwu(
            mAddress,
            StringUtils.formatWithDot(resultImages),
            mTitle,
            mTime,
            request
        )
        disposeManager.addDispose(request)
    }


    /**
     * Tags passed to dealResult so the view can tell which action a result belongs to.
     */
    companion object {
        const val CREATE = 0
        const val DELETE = 1

    }

    override fun getList(pageIndex: Int, pageSize: Int, isMine: Boolean) {
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LosterListResponse> {
            override fun onNext(t: LosterListResponse?) {
                // t?.data may be null, and onError also hands over null, so the view gets the same
                // value for a failed request and for a response without data.
                mView.returnResult(t?.data)
            }

            override fun onError(e: String?, code: Int?) {
                mView.returnResult(null)
            }

        })
        ThreeTabMethod().selectShiwu(pageIndex, pageSize, isMine, request)
        disposeManager.addDispose(request)
    }

    override fun getDetail(id: String) {
        mView.showProgressingDialog()
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LosterDetailResponse> {
            override fun onNext(t: LosterDetailResponse?) {
                mView.detailResult(t?.data)
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.detailResult(null)
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().getShiwuById(id, request)
        disposeManager.addDispose(request)
    }

    override fun dealLost(id: String) {
        mView.showProgressingDialog()
        val request = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("删除成功")
                mView.dealResult(true, DELETE)
                mView.dismissProgressDialog()
            }

            // Failure here only shows the message and closes the dialog; dealResult is called only
            // on success.
            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e ?: "")
                mView.dismissProgressDialog()
            }

        })
        ThreeTabMethod().delShiwu(id, request)
        disposeManager.addDispose(request)
    }

    /**
     * 上传图片
     *
     */
    fun uploadPicture(image: String) {
        // A missing file or a failed compression ends the chain the same way a failed upload does:
        // the dialog is closed and dealResult(false, CREATE) is sent.
        val originFile = FileUtil.getFileByPath(image)
        originFile ?: run {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            mView.dealResult(false, CREATE)
            return
        }
        val compressedFile = CompressHelper.getDefault(context)?.compressToFile(originFile) ?: run {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            mView.dealResult(false, CREATE)
            return
        }
        val request =
            CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
                override fun onNext(t: StringResponse?) {
                    // A response without data counts as a failed upload even though the request
                    // itself succeeded.
                    if (EmptyUtils.isEmpty(t?.data)) {
                        mView.dismissProgressDialog()
                        mView.dealResult(false, CREATE)
                        mView.showToastMsg(
                            String.format(
                                context.getString(R.string.string_picture_upload_failed_position),
                                upLoadProgress + 1
                            )
                        )
                    } else {
                        resultImages.add(t?.data ?: "")
                        //继续上传下面图片
                        if (resultImages.size == totalImages.size) {
                            createLost()
                        } else {
                            upLoadProgress++
                            uploadPicture(totalImages[upLoadProgress])
                        }
                    }
                }

                override fun onError(e: String?, code: Int?) {
                    mView.dismissProgressDialog()
                    mView.dealResult(false, CREATE)
                    mView.showToastMsg(
                        String.format(
                            context.getString(R.string.string_picture_upload_failed_position),
                            upLoadProgress + 1
                        )
                    )
                }
            })
        // Only the compressed copy is uploaded, not the original file.
        CommonMethod().uploadPicture(compressedFile, request)
        disposeManager.addDispose(request)
    }
}
