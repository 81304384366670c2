/*
 * Changes the account's phone number: the user enters a number, requests a verification code, and
 * submits the number with the code. Requesting a code first checks the number with
 * DataUtils.isPhone, then starts a 60-second countdown on btn_code and asks the presenter to send
 * the code. The countdown's Disposable is kept in dispose, so stopCountTimer and onDestroyView can
 * end it. returnResult pops the page when the presenter reports success.
 */
package com.project.ui.four.security

import android.annotation.SuppressLint
import android.text.Editable
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.DeleteEditView
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.SecurityPresenterImpl
import com.project.utils.DataUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_set_phone.*

//更换手机号
class SetPhoneFragment : BaseFragment<Contract.SecurityView, SecurityPresenterImpl>(),
    Contract.SecurityView {

    override fun createPresenterInstance(): SecurityPresenterImpl {
        return SecurityPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_set_phone
    }

    override fun doLogicFunc() {
        setTitle("更换手机号")
        et_code.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Confirm is enabled only while both fields are non-empty, and this is rechecked
                // only when the code field changes.
                btn_confirm.isEnabled = EmptyUtils.isNotEmpty(p0.toString()) && EmptyUtils.isNotEmpty(et_phone.text.toString())
            }
        })
        attachClickListener(btn_code)
        attachClickListener(btn_confirm)
    }

    override fun returnResult(isSuccess: Boolean) {
        if (isSuccess) {
            pop()
        }
    }

    override fun onViewClicked(view: View) {
        if (view == btn_confirm) {
            // The number is sent as typed, without the isPhone check used for requesting a code.
            mPresenter?.updatePhone(et_phone.text.toString(), et_code.text.toString())
        } else if (view == btn_code) {
            if (!DataUtils.isPhone(et_phone.text.toString())) {
                showToastMsg("请输入正确的手机号码")
            } else {
                // The countdown starts before the send request, whatever its outcome.
                startCountTimer()
                mPresenter?.sendCode(et_phone.text.toString())
            }
        }
    }

    // Set in doOnSubscribe, before the first tick arrives.
    private var dispose: Disposable? = null

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        btn_code.isEnabled = false
        // With zero initial delay, interval emits 0 at once, then 1, 2 and so on each second, on
        // the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(disposable: Disposable) {
                    dispose = disposable
                }
            }).subscribe(object : Consumer<Long> {
                override fun accept(count: Long) {
                    // Count 0 shows "60s" and count 59 shows "1s". At count 60 the offset is 0, so
                    // the button is re-enabled and the timer stopped.
                    var offset = 60 - count
                    if (offset <= 0) {
                        // A tick that finds btn_code null does nothing.
                        btn_code?.let {
                            btn_code?.isEnabled = true
                            stopCountTimer()
                        }
                    } else {
                        btn_code?.let {
                            btn_code?.text = offset.toString() + "s"
                        }
                    }
                }
            })
    }

    override fun onDestroyView() {
        // A countdown still running when the page closes ends with it.
        dispose?.dispose()
        super.onDestroyView()
    }

    // Restores the label and enables the button. Disposing the live subscription stops further
    // ticks, so the label is not overwritten.
    private fun stopCountTimer() {
        btn_code.text = "重新获取"
        btn_code.isEnabled = true
        if (dispose != null && !dispose!!.isDisposed) {
            dispose?.dispose()
        }
    }
}
