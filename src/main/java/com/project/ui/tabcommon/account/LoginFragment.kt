/*
 * Account-and-password sign-in page. The login button is enabled only while both fields hold text,
 * and a tap sends the phone and password to LoginPresenterImpl. A successful loginResult opens
 * MainActivity and finishes the host activity. A tap on the register text is forwarded through
 * registerListener, which AccountFragment sets.
 */
package com.project.ui.tabcommon.account

import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.widget.DeleteEditView
import com.project.MainActivity
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.LoginPresenterImpl

import kotlinx.android.synthetic.main.fragment_login.*

class LoginFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {


    override fun createPresenterInstance(): LoginPresenterImpl = LoginPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_login

    override fun initSwipeEnable(): Boolean = false

    override fun doLogicFunc() {
        handleBtnState()
        attachClickListener(tv_visible)
        attachClickListener(btn_login)
        attachClickListener(tv_register)
    }

    private fun handleBtnState() {
        // Each watcher checks the field it watches plus the other one. Typing a phone while the
        // password is empty leaves the button disabled, and clearing either field disables it
        // again.
        et_phone.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = (EmptyUtils.isNotEmpty(s.toString())
                        && EmptyUtils.isNotEmpty(et_password.text.toString()))
            }
        })
        et_password.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = (EmptyUtils.isNotEmpty(s.toString())
                        && EmptyUtils.isNotEmpty(et_phone.text.toString()))
            }
        })
    }


    override fun onViewClicked(view: View) {
        // 登录
        if (view === btn_login) {
            mPresenter?.login(et_phone.getNonSeparatorText(), et_password.text.toString())
            // 去注册
        } else if (view === tv_register) {
            // Nothing happens when no listener has been set.
            if (null != registerListener) registerListener!!.goToRegister()
        }
    }


    override fun loginResult(isSuccess: Boolean) {
        // A failed result leaves the page as it is.
        if (isSuccess) {
            // 整个流程走完，关闭登录界面
            startActivity(Intent(_mActivity, MainActivity::class.java))
            ActivityCompat.finishAfterTransition(_mActivity)
        }

    }


    // Set by AccountFragment, whose goToRegister moves its pager to the first page.
    var registerListener: RegisterListener? = null

    interface RegisterListener {
        fun goToRegister()
    }


}
