/*
 * Submits the saveShiming fields through UserMethod, sends a code to a phone number, and
 * compresses then uploads pictures through CommonMethod. Each request uses a CommonSubscriber that
 * maps results onto mView and is registered with disposeManager. A successful submission also
 * posts a ValueEvent on the default EventBus so that listeners elsewhere can refresh user info.
 */
package com.project.mvp

import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.matisse.compress.CompressHelper
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod
import java.io.File
import org.greenrobot.eventbus.EventBus

class RealNamePresenterImpl : Contract.RealNamePresenter() {

    override fun saveShiming(cardno: String, code: String, name: String, phone: String, zheng1: String, zheng2: String, zheng3: String, zheng4: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // On success the dialog is closed before the event is posted and
                // submitResult(true) is called; onError never calls submitResult, so the view
                // hears about failure only through the toast.
                mView.dismissProgressDialog()
                mView.showToastMsg("提交成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.submitResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e ?: "")
            }

        })
        UserMethod().saveShiming(cardno, code, name, phone, zheng1, zheng2, zheng3, zheng4, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 发送短信验证码
     */
    fun sendCode(phone: String) {
        // Both outcomes only close the dialog; the view gets no result or message about whether
        // the code was sent.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }

        })
        CommonMethod().sendMsg(phone,  subscriber)
        disposeManager.addDispose(subscriber)
    }
    /**
     * 上传文件
     * @param: image 文件路径
     */
    override fun uploadPicture(image: String, type: Int) {
        // This method never opens the progress dialog, yet every failure path closes it, while
        // success leaves it as it is.
        val file: File? = FileUtil.getFileByPath(image)
        if (file == null) {
            //未获取到相应文件
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
        } else {
            //开始压缩文件
            val compressedImageFile = CompressHelper.getDefault(context)?.compressToFile(file)
            if (compressedImageFile == null) {
                mView.dismissProgressDialog()
                mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            } else {
                val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
                    override fun onNext(t: StringResponse?) {
                        // An empty data value counts as a failed upload even though the request
                        // itself succeeded.
                        if (EmptyUtils.isEmpty(t?.data)) {
                            mView.dismissProgressDialog()
                            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
                        } else {
                            // type is never sent to the server; it is only handed back with the
                            // returned data.
                            mView.returnResult(t?.data ?: "", type)
                        }
                    }

                    override fun onError(e: String?, code: Int?) {
                        mView.dismissProgressDialog()
                        mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
                    }

                })
                CommonMethod().uploadPicture(compressedImageFile, subscriber)
                disposeManager.addDispose(subscriber)
            }
        }
    }
}
