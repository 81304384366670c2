package com.project.ui.four

import android.view.View
import com.common.utils.StringUtils
import com.project.R
import com.project.http.DataCenter
import com.project.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_withdraw.*

/**
 * 功能：提现
 */
class WithDrawFragment : BaseNormalFragment() {
    // Holds the balance read in doLogicFunc; both the "all" button and the submit checks use this
    // value.
    private var money = 0.00

    override fun getResourceId()=R.layout.fragment_withdraw
    override fun doLogicFunc() {
        tv_title.text="提现"
        // The balance is read once when the page is set up, so checks compare against this value,
        // not a live one.
        money = DataCenter.getInstance().userInfo.money
        tv_total_money.text=money.toString()
        attachClickListener(btn_submit)
        attachClickListener(btn_all)
    }

    override fun onViewClicked(view: View) {
        if(view===btn_all){
            et_code.setText(money.toString())
        }else if(view===btn_submit){
            // The field text, with "0" as the fallback given to StringUtils.nullToStr, is parsed
            // as the amount; text that is no number, such as a lone ".", counts as 0.
            val withdrawMoney = StringUtils.nullToStr(StringUtils.getEditTextStr(et_code),"0").toDoubleOrNull() ?: 0.0
            // Balance is checked before the 50 minimum, so an amount over balance shows only the
            // balance message.
            if(withdrawMoney>money){
                showToastMsg("余额不足")
            }else if(withdrawMoney<50){
                showToastMsg("最低提现金额50元")
            }else{
                // The raw field text is passed on, so the confirm page submits the string as
                // typed, not the parsed number.
                start(WithdrawConfirmFragment.instance(StringUtils.getEditTextStr(et_code)))
            }
        }
    }
}
