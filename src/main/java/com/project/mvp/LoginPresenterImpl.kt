/*
 * Signs the user in by password or by SMS code, and requests that code. Both login paths show a
 * progress dialog and, on a response, store its data as the token in DataCenter before calling
 * loginResult(true). On error they only dismiss the dialog, so the view gets no loginResult call;
 * sendCode likewise only dismisses the dialog in both cases.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.DataCenter
import com.project.http.entity.BaseResponse
import com.project.http.entity.StringResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod

class LoginPresenterImpl : Contract.LoginPresenter() {
    /**
     * 登录
     */
    override fun login(phone : String, password : String){
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onNext(t: StringResponse?) {
                mView.dismissProgressDialog()
                // With a null response the dialog closes but no token is set and loginResult is
                // not called.
                t?.let {
                    // The token is stored before loginResult(true), so it is already in DataCenter
                    // when the view reacts.
                    DataCenter.getInstance().setToken(it.data)
                    mView.loginResult(true)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        UserMethod().login(phone, password, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 发送验证码
     */
    override fun sendCode(phone : String){
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse>{
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        // The view is not told whether sending succeeded; both callbacks only close the dialog.
        CommonMethod().sendMsg(phone, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 快速登录
     */
    override fun quickLogin(phone : String, code : String){
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse>{
            override fun onNext(t: StringResponse?) {
                mView.dismissProgressDialog()
                t?.let {
                    // Same token handling as login, so both paths leave the same state in
                    // DataCenter.
                    DataCenter.getInstance().setToken(it.data)
                    mView.loginResult(true)
                }
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        UserMethod().quickLogin(phone, code, subscriber)
        disposeManager.addDispose(subscriber)
    }
}
