/*
 * Runs the account-security requests for the view held in mView: changing the phone, setting and
 * changing the Zhifu password and the password, and sending a code. Each method shows a progress
 * dialog, wraps two callbacks in a CommonSubscriber, hands it with the inputs to a freshly built
 * UserMethod or CommonMethod, then registers it with disposeManager. Later the callbacks dismiss
 * the dialog and, except in sendCode, show a toast and report true or false through returnResult.
 * The view learns each outcome only through those calls.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.entity.BaseResponse
import com.project.http.method.CommonMethod
import com.project.http.method.UserMethod

class SecurityPresenterImpl:Contract.SecurityPresenter(){
    override fun updatePhone(phone: String, code: String) {
        // The dialog opens before the request is built, so whichever callback runs has an open
        // dialog to dismiss.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("手机号修改成功")
                mView.dismissProgressDialog()
                mView.returnResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                // A null error text becomes an empty toast; the numeric code argument is ignored
                // in every onError of this class.
                mView.showToastMsg(e?:"")
                mView.dismissProgressDialog()
                mView.returnResult(false)
            }
        })
        UserMethod().updatePhone(phone,code,subscriber)
        // Every method here ends the same way: the subscriber goes to disposeManager only after
        // the request method has been given it.
        disposeManager.addDispose(subscriber)
    }

    override fun setZhifuPassword(params: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("支付密码设置成功")
                mView.dismissProgressDialog()
                mView.returnResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dismissProgressDialog()
                mView.returnResult(false)
            }
        })
        // setZhifuPassword forwards one prebuilt params string, while the change path below sends
        // phone, code and password as separate arguments.
        UserMethod().setZhifuPassword(params,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun updateZhifuPassword(phone: String, code: String, password: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("支付密码修改成功")
                mView.dismissProgressDialog()
                mView.returnResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dismissProgressDialog()
                mView.returnResult(false)
            }
        })
        UserMethod().updateZhifuPassword(phone,code,password,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun setPassword(password: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.showToastMsg("登录密码设置成功")
                mView.dismissProgressDialog()
                mView.returnResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.showToastMsg(e?:"")
                mView.dismissProgressDialog()
                mView.returnResult(false)
            }
        })
        UserMethod().setPassword(password,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun updatePassword(phone: String, code: String, password: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // Here the dialog is dismissed before the toast, the reverse of the other methods
                // in this class; returnResult still comes last on both paths.
                mView.dismissProgressDialog()
                mView.showToastMsg("登录密码修改成功")
                mView.returnResult(true)
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
                mView.showToastMsg(e?:"")
                mView.returnResult(false)
            }
        })
        UserMethod().updatePassword(phone,code,password,subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun sendCode(phone: String) {
        // sendCode only toggles the dialog. Success and failure look the same to the view: there
        // is no toast and no returnResult, and the error text is dropped.
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
            }
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        // The code request goes through CommonMethod rather than UserMethod.
        CommonMethod().sendMsg(phone,subscriber)
        disposeManager.addDispose(subscriber)
    }
}
