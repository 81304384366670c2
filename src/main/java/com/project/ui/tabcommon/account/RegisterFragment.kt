/*
 * Quick sign-in page using a phone number and a verification code. It reuses the login layout's
 * views: the password field takes a numeric code, and tv_visible becomes the code request button.
 * That button starts a 60-second countdown and asks LoginPresenterImpl to send the code. The login
 * button calls quickLogin only while isCheck is true, and tapping the agreement text toggles that
 * flag. The countdown subscription is kept in dispose so it can be stopped on login, when it runs
 * out, or when the view is destroyed.
 */
package com.project.ui.tabcommon.account

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.common.base.BaseFragment
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.common.widget.DeleteEditView
import com.project.MainActivity
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.LoginPresenterImpl
import com.project.ui.tabcommon.BaseUrlFragment
import com.project.utils.DataUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {

    private var countTimeEnd: Boolean = false
    // Starts true, so quick login is allowed until the agreement text is tapped; each tap flips
    // it.
    private var isCheck = true
    private var dispose: Disposable? = null
    // Copied into the phone field each time doLogicFunc runs; with the initial empty value the
    // field starts blank.
    private var phone = ""

    override fun createPresenterInstance(): LoginPresenterImpl = LoginPresenterImpl()

    override fun initSwipeEnable(): Boolean = false

    override fun getResourceId(): Int = R.layout.fragment_register


    override fun doLogicFunc() {
        tv_visible.visibility = View.VISIBLE
        // Stays disabled until the phone watcher sees text.
        tv_visible.isEnabled = false
        et_password.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_password.hint = "获取验证码"
        et_phone.setText(phone)
        iv_psd.setImageResource(R.mipmap.icon_real_code)
        if (EmptyUtils.isNotEmpty(phone)) btn_login.isEnabled = true
        btn_login.isEnabled = true
        handleBtnState()
        setTipsText()
        attachClickListener(btn_login)
        attachClickListener(tv_visible)
        attachClickListener(tv_copyright)

    }

    private fun setTipsText() {

        // The clause opens the agreement page through the parent's start, so this fragment must be
        // a child of AccountFragment or the cast fails.
        val tipsText = SpannableStringUtils.getBuilder("我已阅读并同意")
                .append("《用户服务协议》")
                .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.selector_base_blue_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        (parentFragment as AccountFragment).start(
                                BaseUrlFragment.instance(Constants.URL_CUSTOMER_SECRET, "用户服务协议"))
                    }
                })
                .create()
        tv_copyright.text = tipsText
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        tv_copyright.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleBtnState() {
        et_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = (EmptyUtils.isNotEmpty(s.toString())
                        && EmptyUtils.isNotEmpty(et_phone.text.toString()))
            }
        })
        // The phone field drives only the code button. The login button follows the code field,
        // which is checked against the phone text.
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tv_visible.isEnabled = EmptyUtils.isNotEmpty(s.toString())

            }
        })
    }

    override fun onViewClicked(view: View) {
        if (view === tv_visible) {
            if (DataUtils.isPhone(et_phone.getNonSeparatorText())) {
                // Disabled right away so a second tap cannot request another code while the
                // countdown starts.
                tv_visible.isEnabled = false
                // 开始计时
                startCountTimer()
                // 获取验证码
                mPresenter?.sendCode(et_phone.getNonSeparatorText())
            } else {
                showToastMsg("请输入正确的手机号码")
            }
        } else if (view === btn_login) {
            if (!isCheck) {
                showToastMsg("请阅读协议")
            } else {
                // 停止计时
                stopCountTimer()
                // By this point stopCountTimer has set the code button back to its retry text and
                // enabled it again.
                mPresenter?.quickLogin(et_phone.getNonSeparatorText(), et_password.text.toString())
            }
        } else if (view === tv_copyright) {
            isCheck = !isCheck
            ViewUtils.setViewInVisible(!isCheck, iv_checked)
        }
    }

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        tv_visible.isEnabled = false
        // interval emits 0, 1, 2 and so on, on the main thread and with no initial delay, so the
        // label goes (60)s, (59)s, down to (1)s. At tick 60 the count reaches 0, which re-enables
        // the button and stops the timer.
        Observable.interval(0, 1, TimeUnit.SECONDS,AndroidSchedulers.mainThread()).
                doOnSubscribe {
                    dispose = it
                }
                .subscribe {
                    val count = 60 - it
                    if (count <= 0) {
                        tv_visible.isEnabled = true
                        stopCountTimer()
                    } else {
                        tv_visible.text = "(${count})s"
                    }
                }

    }

    override fun onDestroyView() {
        // A countdown still running when the page closes ends with it.
        dispose?.dispose()
        super.onDestroyView()
    }

    private fun stopCountTimer() {
        countTimeEnd = true
        tv_visible.text = "重新获取"
        tv_visible.isEnabled = true
        if (null != dispose && !dispose!!.isDisposed)
            dispose?.dispose()
    }

    override fun loginResult(isSuccess: Boolean) {
        if (isSuccess) {
            startActivity(Intent(_mActivity, MainActivity::class.java))
            ActivityCompat.finishAfterTransition(_mActivity)
        }
    }


}
