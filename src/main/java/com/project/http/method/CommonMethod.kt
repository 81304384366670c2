/*
 * Wraps upload and SMS requests and passes each to toSubscribe, which subscribes on the I/O pool
 * and delivers results on the main thread. The service comes from one CommonMethod that Holder
 * builds on first use.
 */
package com.project.http.method

import com.common.request.uploadfile.UploadFileManager
import com.project.http.ApiService
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import io.reactivex.Observable
import io.reactivex.Observer
import java.io.File
import java.util.HashMap
import okhttp3.RequestBody

class CommonMethod : BaseMethods() {
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)


    /**
     * 图片上传
     */
    fun uploadPicture(picture: File, subscriber: Observer<StringResponse>) {
        val maps = HashMap<String, RequestBody>()
        UploadFileManager.addFormParams(maps, "file", "file")
        // Goes through the Holder's service, not this object's own apiService; maps is filled
        // before the call.
        val observable = instance.upload(
            maps,
            UploadFileManager.files2Parts("file", arrayOf(picture))
        )
        toSubscribe(observable, subscriber)
    }


    fun sendMsg(
        phone: String,
        observer: Observer<BaseResponse>
    ) {

        // The SMS request comes from UserMethod's instance, not from this class's service.
        val observable: Observable<BaseResponse> = UserMethod.instance.sendMsg(phone)
        toSubscribe(observable, observer)
    }

    companion object {
        val instance: ApiService
            get() = Holder.instance.apiService

    }

    private object Holder {
        val instance = CommonMethod()
    }
}
