/*
 * Changes the payment password through the same code-plus-new-password flow as the login password
 * page, inheriting its fields and presenter from SetLoginKeyFragment. A tap on the code button
 * locks it and runs a 60-second countdown while the presenter sends a code to the user's phone.
 * The change button requires a code, two matching entries and exactly six digits. It then calls
 * updateZhifuPassword with the phone shown, the code and the new password. The countdown
 * subscription is kept so that it ends at zero or when the view is destroyed.
 */
package com.project.ui.four.security

import android.annotation.SuppressLint
import android.view.View
import com.common.utils.EmptyUtils
import com.project.R
import com.project.http.DataCenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_change_pay_psd.*

/**
 * 功能：修改支付密码
 */
class ChangePayKeyFragment : SetLoginKeyFragment() {
    override fun getResourceId()=R.layout.fragment_change_pay_psd
    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("修改支付密码")
        et_phone.text=DataCenter.getInstance().userInfo.verPhone
        attachClickListener(btn_code)
        attachClickListener(btn_change)
    }

    override fun onViewClicked(view: View) {
        // Every click reaches SetLoginKeyFragment before the checks below.
        super.onViewClicked(view)
        if(view===btn_change){
            // The phone field is not checked here; it is filled from verPhone in doLogicFunc.
            if(EmptyUtils.isEmpty(et_code.text.toString())){
                showToastMsg("请输入验证码")
            }else if(psdStr!=psdAgainStr){
                showToastMsg("两次密码输入不一致")
            }else if(psdStr.length!=6||!psdStr.all { it.isDigit() }){
                // Payments take the password on a six-digit keypad, as when it is first set.
                showToastMsg("请输入6位支付密码")
            }else{
                // The phone sent is the displayed verPhone, not the userInfo.phone that received
                // the code.
                mPresenter?.updateZhifuPassword(et_phone.text.toString(),et_code.text.toString(),psdStr)
            }
        }else if(view===btn_code) {
            startCountTimer()
            mPresenter?.sendCode(DataCenter.getInstance().userInfo.phone)
        }
    }

    private var dispose: Disposable? = null

    @SuppressLint("CheckResult")
    private fun startCountTimer(){
        btn_code.isEnabled = false
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    dispose = it
                }
                .subscribe( {
                    // Worked ticks: 0 gives 60s, 59 gives 1s, and 60 gives 0, which ends the
                    // countdown.
                    val offset = 60 - it
                    if (offset <= 0) {
                        if (btn_code != null) {
                            btn_code.isEnabled = true
                            // stopCountTimer resets the label and disposes the interval, so no
                            // further ticks arrive.
                            stopCountTimer()
                        }
                    } else {
                        if (btn_code != null) {
                            btn_code.text = "${offset}s"
                        }
                    }

                })

    }

    override fun onDestroyView() {
        // A countdown still running when the page closes ends with it.
        dispose?.dispose()
        super.onDestroyView()
    }

    private fun stopCountTimer() {
        btn_code.text = "重新获取"
        btn_code.isEnabled = true
        if (dispose != null) {
            if (!dispose!!.isDisposed) {
                dispose?.dispose()
            }
        }
    }
}
