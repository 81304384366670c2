/*
 * Runs a recharge screen: the user picks WeChat or Alipay, then submits the amount typed in
 * et_money. recharge sends that amount and the chosen payType to UserMethod().saveChongzhi. The
 * response goes to payResult, which builds the matching pay-SDK parameters and starts PayUtil.pay.
 * Listener then handles the success, failure and cancel callbacks. btn_submit stays disabled from
 * the tap until the request either answers or fails.
 */
package com.project.ui.four

import android.view.View

import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.PayResultResponse
import com.project.http.entity.WxPayData
import com.project.http.method.UserMethod
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.utils.DialogUtils
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_recharge.*

import org.greenrobot.eventbus.EventBus

class RechargeFragment : BaseNormalFragment() {


    /**
     * Starts as "2", the same value the WeChat choice sets, so a submit without tapping either
     * option sends "2" as the type.
     */
    private var payType = "2"

    override fun getResourceId(): Int {
        return R.layout.fragment_recharge
    }

    override fun doLogicFunc() {
        tv_title.text = "充值"
        attachClickListener(btn_submit)
        attachClickListener(view_wechat)
        attachClickListener(view_ali)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            view_wechat -> {
                payType = "2"
                wechat_view_check.isChecked = true
                ali_view_check.isChecked = false
            }
            view_ali -> {
                payType = "1"
                wechat_view_check.isChecked = false
                ali_view_check.isChecked = true
            }
            btn_submit -> {
                // Disabled so repeated taps cannot send duplicate orders; only onNext or onError
                // in recharge turns it back on.
                btn_submit.isEnabled = false
                recharge(payType, "")
            }
        }
    }


    private fun recharge(type: String, psd: String) {
        showProgressingDialog()
        // Both callbacks close the progress dialog and re-enable the button, so the screen never
        // stays locked after a reply.
        with(CommonSubscriber(object : CommonSubscriber.SubscriberListener<PayResultResponse> {
            override fun onNext(t: PayResultResponse?) {
                dismissProgressDialog()
                payResult(t?.data?.wxpay, t?.data?.alipay)
                btn_submit.isEnabled = true
            }

            override fun onError(e: String?, code: Int?) {
                dismissProgressDialog()
                btn_submit.isEnabled = true
                showToastMsg(e ?: "")
            }
        })) {
            UserMethod().saveChongzhi(StringUtils.getEditTextStr(et_money), type, psd, this)
            // Registers the subscriber so the base fragment can dispose it; if disposeManager is
            // null, the request is simply not tracked.
            disposeManager?.addDispose(this)
        }
    }

    /**
     * Checks the WeChat data before the Alipay string, so a response holding both starts only the
     * WeChat payment. If both are empty, only a toast is shown.
     */
    fun payResult(result: WxPayData?, aliResult: String?) {
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg("支付订单生成失败")
            dismissProgressDialog()
        } else {
            if (EmptyUtils.isNotEmpty(result)) {
                val payParams = WXPayParamsBean()
                with(payParams) {
                    // Copies each server field into the SDK bean, for example mch_id into the
                    // partner id and packages into the package value.
                    result?.run {
                        setAppid(appid)
                        setNonceStr(nonce_str)
                        setPackageValue(packages)
                        setPartnerid(mch_id)
                        setPrepayId(prepay_id)
                        setSign(sign)
                        setTimestamp(timestamp)
                    }
                }
                PayUtil.pay(_mActivity, 2, payParams, Listener(this))
            } else if (EmptyUtils.isNotEmpty(aliResult)) {
                val payParams = AliPayParamsBean()
                payParams.orderInfo = aliResult
                PayUtil.pay(_mActivity, 1, payParams, Listener(this))
            }
        }
    }

    /**
     * Holds the fragment only weakly, so a payment result that arrives after the fragment is
     * released skips the UI calls instead of keeping the fragment alive.
     */
    class Listener(fragment: RechargeFragment) : PayListener() {
        private var weakFragment: WeakReference<RechargeFragment> = WeakReference(fragment)
        override fun paySuccess() {
            weakFragment.get()?.dismissProgressDialog()
            EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
            // If the fragment has been released, no dialog is shown; the event above was already
            // posted.
            DialogUtils.showResultDialog(weakFragment.get()?._mActivity
                    ?: return, "充值成功", "", R.mipmap.icon_result_withdraw, true, View.OnClickListener {
                weakFragment.get()?.pop()
            })

        }

        /**
         * Failure and cancel only close the dialog and show a toast; the user info update event is
         * posted only on success.
         */
        override fun payFailed(e: java.lang.Exception?) {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("支付失败")
        }

        override fun payCancel() {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("取消支付")
        }

    }

}
