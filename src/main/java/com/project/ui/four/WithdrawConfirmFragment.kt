/*
 * Sends a withdrawal request for an amount handed in through instance, once the user has entered a
 * real name and an Alipay account. The amount travels as a string in the arguments bundle and is
 * read back in getExtrasData. While UserMethod.shenqingTixian runs, the confirm button stays
 * disabled. Its subscriber then either re-enables it with a failure toast, or posts a user-info
 * update event and shows a success dialog whose button returns to MainFragment.
 */
package com.project.ui.four

import android.os.Bundle
import android.view.View
import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.MainFragment
import com.project.R
import com.project.http.entity.BaseResponse
import com.project.http.method.UserMethod
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_withdraw_confirm.*
import org.greenrobot.eventbus.EventBus

/**
 * 功能：确认提现
 */
class WithdrawConfirmFragment : BaseNormalFragment() {
    /**
     * Amount text exactly as it was passed to instance; empty if the argument is missing.
     */
    private var mMoney = ""
    companion object {
        fun instance(money:String): WithdrawConfirmFragment = WithdrawConfirmFragment().apply {
            arguments = Bundle().apply {
                putString("RESULT_DATA",money)
            }
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        bundle.apply {
            mMoney = getString("RESULT_DATA","")
        }
    }

    override fun getResourceId()=R.layout.fragment_withdraw_confirm
    override fun doLogicFunc() {
        tv_title.text="提现"
        attachClickListener(btn_confirm)
    }

    override fun onViewClicked(view: View) {
        if(EmptyUtils.isEmpty(StringUtils.getEditTextStr(et_name))){
            showToastMsg("请填写真实姓名")
        }else if(EmptyUtils.isEmpty(StringUtils.getEditTextStr(et_account))){
            showToastMsg("请填写支付宝账号")
        }else{
            // Stays disabled until the request answers, so repeated taps cannot send a second
            // application.
            btn_confirm.isEnabled=false
            withdraw(StringUtils.getEditTextStr(et_name),StringUtils.getEditTextStr(et_account))
        }
    }

    private fun withdraw(name:String, account:String){
        showProgressingDialog()
        val subscriber=CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onError(e: String?, code: Int?) {
                dismissProgressDialog()
                btn_confirm.isEnabled=true
                showToastMsg("提现申请失败")
            }

            override fun onNext(t: BaseResponse?) {
                dismissProgressDialog()
                btn_confirm.isEnabled=true
                // Tells EventBus subscribers of UPDATE_USERINFO that the user data has changed.
                EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
                DialogUtils.showResultDialog(_mActivity,"申请成功","预计1-2个工作日内到账",R.mipmap.icon_result_withdraw,true,View.OnClickListener {
                    // popTo with false keeps MainFragment itself and closes every page above it,
                    // this one included.
                    popTo(MainFragment::class.java,false)
                })
            }
        })
        UserMethod().shenqingTixian(mMoney,name,account,subscriber)
        // Registered with disposeManager, when it exists, so the subscription is held alongside
        // the page's other disposables.
        disposeManager?.addDispose(subscriber)
    }
}
