/*
 * Lets the user change the login password after confirming a code sent to their phone, reusing the
 * password fields (psdStr, psdAgainStr) and presenter from SetLoginKeyFragment. The code button
 * starts a 60-second countdown on the main thread and asks the presenter to send a code. The
 * change button checks the phone, the code, that both passwords match and their length before
 * calling updatePassword. The countdown's Disposable is kept in a field so that both
 * stopCountTimer and onDestroyView can end it.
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
import kotlinx.android.synthetic.main.fragment_change_login_psd.*

/**
 * 功能：修改登录密码
 */
class ChangeLoginKeyFragment : SetLoginKeyFragment() {
    override fun getResourceId()=R.layout.fragment_change_login_psd
    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("修改登录密码")
        et_phone.text=DataCenter.getInstance().userInfo.verPhone
        attachClickListener(btn_code)
        attachClickListener(btn_change)
    }

    override fun onViewClicked(view: View) {
        // The parent handles the click first; the branches below react only to btn_change and
        // btn_code.
        super.onViewClicked(view)
        if(view===btn_change){
            if(EmptyUtils.isEmpty(et_phone.text.toString())){
                showToastMsg("请输入手机号码")
            }else if(EmptyUtils.isEmpty(et_code.text.toString())){
                showToastMsg("请输入验证码")
            }else if(psdStr!=psdAgainStr){
                showToastMsg("两次密码输入不一致")
            }else if(psdStr.length<6||psdStr.length>16){
                // The same 6 to 16 rule as when the password is first set.
                showToastMsg("密码长度为6~16位")
            }else{
                mPresenter?.updatePassword(et_phone.text.toString(),et_code.text.toString(),psdStr)
            }
        }else if(view===btn_code) {
            // The countdown starts at once, before sendCode is called and whatever its outcome.
            startCountTimer()
            // The code goes to userInfo.phone, while the field shows userInfo.verPhone.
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
                    // interval emits 0 immediately, then 1, 2 and so on, so the button reads 60s,
                    // 59s, down to 1s, and at tick 60 the offset reaches 0.
                    val offset = 60 - it
                    if (offset <= 0) {
                        // Ticks can arrive after the synthetic view is gone, so the button is
                        // checked for null first.
                        if (btn_code != null) {
                            btn_code.isEnabled = true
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
