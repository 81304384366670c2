/*
 * Runs the screen for publishing a task and paying for it. Tapping the submit button opens a sheet
 * with three payment choices. The choice is stored in mPaytype and sent to the presenter's create
 * call together with the form fields. The presenter answers through dealResult, which reads
 * mPaytype again to decide what to do next. For WeChat or Alipay it hands the returned order to
 * PayUtil and waits for Listener callbacks. For balance payment, a success result closes the
 * screen right away.
 */
package com.project.ui.three.task

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.widget.BottomDialogFragment
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.WxPayData
import com.project.mvp.Contract
import com.project.mvp.SuiShouZhuanPresenterImpl
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean
import kotlinx.android.synthetic.main.fragment_create_task.*

import java.lang.ref.WeakReference

class CreateTaskFragment : BaseFragment<Contract.SuiShouZhuanView, SuiShouZhuanPresenterImpl>(),
    Contract.SuiShouZhuanView {
    /**
     * Payment code sent to create and read back in dealResult: "2" is WeChat, "1" is Alipay, "3"
     * is balance. It must be set before create is called, because dealResult only sees this field.
     */
    private var mPaytype = ""
    override fun createPresenterInstance(): SuiShouZhuanPresenterImpl {
        return SuiShouZhuanPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_task
    }

    /**
     * Only btn_submit gets a listener, so onViewClicked can treat every click as a submit.
     */
    override fun doLogicFunc() {
        setTitle("发布")
        attachClickListener(btn_submit)
    }

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(false).keyboardEnable(true)
            .transparentStatusBar().init()
    }

    override fun onViewClicked(view: View) {
        choosePayType()
    }

    /**
     * Item ids match list positions, so 0 is WeChat, 1 is Alipay and 2 is balance.
     */
    private fun choosePayType() {
        val bottomDialog = BottomDialogFragment()
        bottomDialog.show(childFragmentManager, "choose pay")
        val arr = arrayListOf("微信", "支付宝", "账户余额")
        for (i in arr.indices) {
            bottomDialog.addItem(i, arr[i])
        }
        bottomDialog.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // Kept disabled so a second tap can't start another order; dealResult, the
                // low-balance branch and a closed pay sheet turn it back on.
                btn_submit.isEnabled = false
                // The two external-payment branches differ only in mPaytype and send an empty
                // string as the last argument. Only the balance branch sends a password there.
                when (itemId) {
                    0 -> {
                        mPaytype = "2"
                        mPresenter?.create(
                            StringUtils.getTextViewStr(tv_location),
                            StringUtils.getTextViewStr(tv_pay),
                            StringUtils.getTextViewStr(tv_task),
                            mPaytype,
                            StringUtils.getTextViewStr(tv_time),
                            StringUtils.getTextViewStr(tv_describe),
                            ""
                        )
                    }
                    1 -> {
                        mPaytype = "1"
                        mPresenter?.create(
                            StringUtils.getTextViewStr(tv_location),
                            StringUtils.getTextViewStr(tv_pay),
                            StringUtils.getTextViewStr(tv_task),
                            mPaytype,
                            StringUtils.getTextViewStr(tv_time),
                            StringUtils.getTextViewStr(tv_describe),
                            ""
                        )
                    }
                    2 -> {
                        //如果是余额需要输入密码在进行提交
                        if (DataCenter.getInstance().userInfo.money < StringUtils.getEditTextStr(tv_pay, "0").toDouble()) {
                            showToastMsg("余额不足")
                            btn_submit.isEnabled = true
                        } else {
                            val payDialog = PayBottomDialog()
                            payDialog.show(childFragmentManager, "do pay")
                            payDialog.setClickBack(object : PayBottomDialog.ClickBack {
                                override fun psdCancel() {
                                    btn_submit.isEnabled = true
                                }
                                // Receives the entered password and sends it as the last argument
                                // to create, using payment code "3".
                                override fun psdResult(result: String) {
                                    mPaytype = "3"
                                    mPresenter?.create(
                                        StringUtils.getTextViewStr(tv_location),
                                        StringUtils.getTextViewStr(tv_pay),
                                        StringUtils.getTextViewStr(tv_task),
                                        mPaytype,
                                        StringUtils.getTextViewStr(tv_time),
                                        StringUtils.getTextViewStr(tv_describe),
                                        result
                                    )
                                }
                            })
                        }
                    }
                }
            }
        })
    }

    /**
     * The body is empty, so list results are ignored on this screen.
     */
    override fun returnResult(list: List<SuiShouZhuanInfoData>?) {

    }

    /**
     * A failed result only re-enables the button. For "1" and "2", success means an order came
     * back and payment has not happened yet. Only "3" counts as already paid.
     */
    override fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?) {
        btn_submit.isEnabled = true
        if (isSuccess) {
            when (mPaytype) {
                "1" -> {
                    //支付宝支付
                    payResult(wechat, aliResult)
                }
                "2" -> {
                    //微信支付
                    payResult(wechat, aliResult)
                }
                "3"->{
                    showToastMsg("发布成功")
                    // RESULT_OK tells the caller the task was created.
                    setFragmentResult(Activity.RESULT_OK, Bundle())
                    pop()
                }
                else -> {
                }
            }

        }
    }

    /**
     * Takes the order data returned for the chosen method and starts the matching payment through
     * PayUtil.
     */
    fun payResult(result: WxPayData?, aliResult: String?) {
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg("订单生成失败")
            dismissProgressDialog()
            return
        }
        // If both values are present, the WeChat data wins and aliResult is ignored.
        if (EmptyUtils.isNotEmpty(result)) {
            val wxPayParamsBean = WXPayParamsBean()
            result?.let {
                wxPayParamsBean.appid = it.appid
                wxPayParamsBean.nonceStr = it.nonce_str
                wxPayParamsBean.packageValue = it.packages
                wxPayParamsBean.partnerid = it.mch_id
                wxPayParamsBean.prepayId = it.prepay_id
                wxPayParamsBean.sign = it.sign
                wxPayParamsBean.timestamp = it.timestamp
            }
            // 2: WeChat pay
            PayUtil.pay(_mActivity, 2, wxPayParamsBean, Listener(this))
        } else if (EmptyUtils.isNotEmpty(aliResult)) {
            val aliPayParamsBean = AliPayParamsBean()
            aliPayParamsBean.orderInfo = aliResult
            // 1: Alipay
            PayUtil.pay(_mActivity, 1, aliPayParamsBean, Listener(this))
        }
    }

    /**
     * Receives payment outcomes and passes them back to the fragment. The outcomes can arrive
     * after the fragment is gone.
     */
    class Listener(fragment: CreateTaskFragment) : PayListener() {
        /**
         * Holds the fragment weakly so a pending payment does not keep it alive. Each callback
         * calls get() again, so its steps are skipped once the fragment has been collected.
         */
        private var weakFragment: WeakReference<CreateTaskFragment> = WeakReference(fragment)
        /**
         * Does the same as the balance success path, setting RESULT_OK and closing the screen, but
         * shows no toast.
         */
        override fun paySuccess() {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.setFragmentResult(Activity.RESULT_OK, Bundle())
            weakFragment.get()?.pop()
        }

        override fun payFailed(e: Exception?) {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("支付失败")
        }

        override fun payCancel() {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("取消支付")
        }

    }
}
