/*
 * Collects a new login password in two fields, lets the user toggle each field between hidden and
 * plain text, and on confirm checks the pair before passing the first to the presenter. Each
 * field's text watcher keeps a trimmed copy in psdStr or psdAgainStr, and the confirm branch reads
 * only those copies, not the fields. returnResult is the presenter's callback and closes the page
 * only on success. The class is open and its two strings protected, so a subclass can override
 * this flow and read the entered values.
 */
package com.project.ui.four.security

import android.text.Editable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.common.base.BaseFragment
import com.common.widget.DeleteEditView
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.SecurityPresenterImpl

import kotlinx.android.synthetic.main.fragment_set_login_psd.*

//设置登录密码
open class SetLoginKeyFragment : BaseFragment<Contract.SecurityView, SecurityPresenterImpl>(),
    Contract.SecurityView {

    override fun createPresenterInstance(): SecurityPresenterImpl {
        return SecurityPresenterImpl()
    }

    // True means the next tap on that field's toggle shows plain text; each tap flips the flag.
    private var psdIsVisible = true
    private var psdAgainIsVisible = true
    // Holds the trimmed text, so " abc123 " is stored as "abc123" and counts as 6 characters.
    protected var psdStr = ""
    protected var psdAgainStr = ""

    override fun getResourceId(): Int {
        return R.layout.fragment_set_login_psd
    }

    override fun doLogicFunc() {
        setTitle("设置登录密码")
        et_psd.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                psdStr = p0.toString().trim()
            }
        })
        et_psd_again.setTextWatcher(object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                psdAgainStr = p0.toString().trim()
            }
        })
        attachClickListener(visible_psd)
        attachClickListener(visible_psd_again)
        attachClickListener(btn_confirm)
    }

    override fun returnResult(isSuccess: Boolean) {
        if (isSuccess) {
            pop()
        }
    }

    override fun onViewClicked(view: View) {
        if (view == visible_psd) {
            // With the flag true the field switches to plain text and the label to
            // string_not_visible; with it false, back to dots and string_visible.
            et_psd.transformationMethod = if (psdIsVisible) { //false 不显示密码
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            visible_psd.text =
                if (!psdIsVisible) getString(R.string.string_visible) else getString(R.string.string_not_visible)
            psdIsVisible = !psdIsVisible
            // Puts the cursor at the trimmed length; with trailing spaces in the field it lands
            // before them.
            et_psd.setSelection(et_psd.text.toString().trim().length)
        } else if (view == visible_psd_again) {
            et_psd_again.transformationMethod = if (psdAgainIsVisible) { //false 不显示密码
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
            visible_psd_again.text =
                if (!psdAgainIsVisible) getString(R.string.string_visible) else getString(R.string.string_not_visible)
            psdAgainIsVisible = !psdAgainIsVisible
            et_psd_again.setSelection(et_psd_again.text.toString().trim().length)
        } else if (view == btn_confirm) {
            // Mismatch is checked before length, and 6 to 16 is inclusive: 5 characters is
            // rejected, 16 accepted. Two empty fields match and then fail on length 0.
            if (psdStr != psdAgainStr) {
                showToastMsg("两次密码输入不一致")
            } else if (psdStr.length < 6 || psdStr.length > 16) {
                showToastMsg("密码长度为6~16位")
            } else {
                // If no presenter is attached, nothing is sent and no message is shown.
                mPresenter?.setPassword(psdStr)
            }
        }
    }
}
