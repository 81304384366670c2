/*
 * Takes a payment password from a custom keypad and a PayEditText and sends it to the presenter,
 * either when the field reports its input finished or when confirm is tapped. The keypad gets the
 * twelve labels in KEY, and its key callback maps each position to adding or removing a character.
 * On finish the keypad hides, confirm becomes enabled and the password is sent at once.
 * returnResult pops the page on success.
 */
package com.project.ui.four.security

import android.view.View

import com.common.base.BaseFragment
import com.common.utils.ViewUtils
import com.project.R
import com.project.mvp.Contract
import com.project.mvp.SecurityPresenterImpl
import com.project.widget.paykeyboard.PayEditText
import com.project.widget.paykeyboard.PayKeyBoard

import kotlinx.android.synthetic.main.fragment_set_pay.*

//设置支付密码
class SetPayKeyFragment : BaseFragment<Contract.SecurityView, SecurityPresenterImpl>(),
    Contract.SecurityView {

    override fun createPresenterInstance(): SecurityPresenterImpl {
        return SecurityPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_set_pay
    }

    override fun doLogicFunc() {
        setTitle("设置支付密码")
        key_view.setKeyboardKeys(KEY)
        attachClickListener(btn_confirm)
        ViewUtils.setViewVisible(true, key_view)
        key_view.setOnClickKeyboardListener(object : PayKeyBoard.OnClickKeyboardListener {
            override fun onKeyClick(position: Int, value: String) {
                // Positions index KEY: 0 to 8 add digits 1 to 9, 9 is the blank key and is
                // ignored, 10 adds "0", and 11 removes the last character.
                if (position < 11 && position != 9) {
                    ev_pwd!!.add(value)
                } else if (position == 11) {
                    ev_pwd!!.remove()
                }
            }
        })
        ev_pwd.setOnInputFinishedListener(object : PayEditText.OnInputFinishedListener {
            override fun onInputFinished(password: String) {
                ViewUtils.setViewVisible(false, key_view)
                btn_confirm.isEnabled = true
                // A null text is sent as an empty string.
                mPresenter?.setZhifuPassword(ev_pwd.text ?: "")
            }
        })
    }

    override fun onViewClicked(view: View) {
        // Only btn_confirm is attached, so any click here resends the current text.
        mPresenter?.setZhifuPassword(ev_pwd.text ?: "")
    }

    override fun returnResult(isSuccess: Boolean) {
        if (isSuccess) {
            pop()
        }
    }

    companion object {
        /**
         * The key listener matches on these indexes, so the order must stay as is.
         */
        private val KEY =
            arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除")
    }
}
