/*
 * Shows the user's balance from DataCenter and opens the recharge or withdraw screen from its two
 * buttons. doLogicFunc sets the text and enables withdraw only for a positive balance, while
 * onSupportVisible refreshes just the text.
 */
package com.project.ui.four

import android.view.View
import com.project.R
import com.project.http.DataCenter
import com.project.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_wallet.*

class WalletFragment : BaseNormalFragment() {

    override fun getResourceId(): Int = R.layout.fragment_wallet

    private var money = 0.0

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The null check skips the refresh when the view is not yet available.
        if (tv_money != null) {
            money = DataCenter.getInstance().userInfo.money
            tv_money.text = money.toString()
        }
    }

    override fun doLogicFunc() {
        tv_title.text = "我的账户"

        money = DataCenter.getInstance().userInfo.money
        tv_money.text = money.toString()

        btn_cancel.isEnabled = money > 0
        attachClickListener(btn_submit)
        attachClickListener(btn_cancel)
    }

    override fun onViewClicked(view: View) {
        when (view.id) {
            btn_submit.id -> start(RechargeFragment())
            btn_cancel.id -> start(WithDrawFragment())
        }
    }
}
