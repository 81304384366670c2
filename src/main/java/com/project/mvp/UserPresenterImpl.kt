/*
 * Presenter that sends profile edits to the server through UserMethod and reports each outcome to
 * mView by a type code from the companion object. Every request gets a CommonSubscriber that
 * dismisses the progress dialog, shows a toast and calls returnResult. On success it also posts a
 * ValueEvent with UPDATE_USERINFO on EventBus. An avatar edit runs in stages: compress the local
 * file, upload it, keep the returned URL in imageHttp, then save that URL as the user image.
 * Avatar and nickname changes are then copied to NimUserInfoSDK. Each subscriber is added to
 * disposeManager.
 */
package com.project.mvp

import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.leo.netease.NimUserInfoSDK
import com.matisse.compress.CompressHelper
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod
import io.reactivex.Observer
import org.greenrobot.eventbus.EventBus

class UserPresenterImpl : Contract.UserInfoPresenter() {

    /**
     * Type codes sent back through returnResult. updateUserInfo's when handles all of them except
     * UserAddress and UserSchool, which have their own methods.
     */
    companion object {
        const val UserImg = 0
        const val UserNickname = 1
        const val UserSex = 2
        const val UserBirthday = 3
        const val UserAddress = 4
        const val UserLianai = 5
        const val UserXingqu = 6
        const val UserMood = 7
        const val UserSchool = 8
    }

    /**
     * Holds the URL of the last avatar upload. It is set only when the upload returns non-empty
     * data, and it lasts across calls on this presenter.
     */
    private var imageHttp: String = ""

    /**
     * The outcome is always reported under UserSchool, whichever of the four fields changed.
     */
    override fun saveSchool(xuexiao: String, xibie: String, zhuanye: String, banji: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.returnResult(UserSchool, true)

            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(UserSchool, false)
                mView.showToastMsg(e ?: "")
            }

        })
        UserMethod().saveSchool(xuexiao, xibie, zhuanye, banji, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun updateUserAddress(province: String, city: String, country: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                // Address goes through this method, not updateUserInfo.
                mView.returnResult(UserAddress, true)

            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(UserAddress, false)
                mView.showToastMsg(e ?: "")
            }

        })
        UserMethod().updateUserAddress(province, city, country, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * type selects the UserMethod call. A type of -1 returns before any dialog is shown, so
     * returnResult is not called. For UserImg, params is a local file path. For the other types it
     * is the new value.
     */
    override fun updateUserInfo(type: Int, params: String) {
        if (type == -1) {
            return
        }
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                mView.showToastMsg("修改成功")
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                mView.returnResult(type, true)
                // The avatar is copied to NIM only when an upload has stored a URL. The NIM
                // callbacks do nothing, so a failed NIM update is not reported to the view.
                if (type == UserImg && EmptyUtils.isNotEmpty(imageHttp)) {
                    val fields = HashMap<UserInfoFieldEnum, Any>()
                    fields[UserInfoFieldEnum.AVATAR] = imageHttp
                    NimUserInfoSDK.updateUserInfo(fields, object : RequestCallback<Void> {
                        override fun onSuccess(param: Void?) {

                        }

                        override fun onFailed(code: Int) {

                        }

                        override fun onException(exception: Throwable?) {

                        }

                    })
                } else if (type == UserNickname) {
                    // The nickname goes to NIM as the same params string that the server accepted.
                    val fields = HashMap<UserInfoFieldEnum, Any>()
                    fields[UserInfoFieldEnum.Name] = params
                    NimUserInfoSDK.updateUserInfo(fields, object : RequestCallback<Void> {
                        override fun onSuccess(param: Void?) {

                        }

                        override fun onFailed(code: Int) {

                        }

                        override fun onException(exception: Throwable?) {

                        }

                    })
                }
            }

            // Any server error is reported under the requested type, with the server message or an
            // empty toast.
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.returnResult(type, false)
                mView.showToastMsg(e ?: "")
            }

        })

        when (type) {

            // The subscriber is not subscribed here. uploadPicture hands it to updateUserImg only
            // after the file upload succeeds, so the outer onNext fires after both steps.
            UserImg -> //头像
                uploadPicture(params, subscriber)

            UserNickname -> //昵称
                UserMethod().updateUserNickname(params, subscriber)

            UserSex -> //性别
                UserMethod().updateUserSex(params, subscriber)

            UserBirthday -> //生日
                UserMethod().updateUserBirthday(params, subscriber)

            UserLianai -> //恋爱
                UserMethod().updateUserLianai(params, subscriber)

            UserXingqu -> //兴趣
                UserMethod().updateUserXingqu(params, subscriber)

            UserMood -> //签名
                UserMethod().updateUserMood(params, subscriber)

            else -> {
            }
        }
        // Registered for every type, including UserImg, where it may never be subscribed if the
        // upload fails.
        disposeManager.addDispose(subscriber)

    }

    /**
     * 头像上传
     */
    private fun uploadPicture(image: String, subscriber: Observer<BaseResponse>) {
        // A failure at any stage of this method dismisses the dialog and shows the failure toast
        // but never calls returnResult. The view gets no UserImg result for it.
        val file = FileUtil.getFileByPath(image)
        if (file == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        // The result is null when CompressHelper.getDefault returns null or compression yields no
        // file. Both cases are handled as an upload failure.
        var fileCompress = CompressHelper.getDefault(context)?.compressToFile(file)
        if (fileCompress == null) {
            mView.dismissProgressDialog()
            mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            return
        }
        val uploadSubscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                // An empty URL from the upload counts as a failure, and the profile update is
                // skipped.
                if (EmptyUtils.isEmpty(t?.data)) {
                    mView.dismissProgressDialog()
                    mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
                } else {
                    // The URL is stored before updateUserImg runs, so the outer onNext can read it
                    // for the NIM avatar update.
                    imageHttp = t?.data!!
                    UserMethod().updateUserImg(imageHttp, subscriber)
                }
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(context.getString(R.string.string_picture_upload_failed))
            }
        })

        // Only the upload subscriber is added here. The caller registers the profile-update
        // subscriber.
        CommonMethod().uploadPicture(fileCompress, uploadSubscriber)
        disposeManager.addDispose(uploadSubscriber)
    }
}
