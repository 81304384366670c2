/*
 * Lets the user pick a broadcast type from a three-column grid, write a message and pay to publish
 * it. The presenter fills the grid through returnTypeResult. Tapping an item stores its type and
 * price in mType and mPrice and resets the text limit. Submitting opens a pay-method sheet, which
 * sets mPaytype before calling create. dealResult later branches on that same mPaytype, so the
 * value must not change while a request is pending. WeChat and Alipay orders go to PayUtil, whose
 * Listener closes or reports back through a weak reference, while balance payment closes the
 * screen directly in dealResult.
 */
package com.project.ui.three.boardcast

import android.app.Activity
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.manager.eventbus.ValueEvent
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.BroadcastInfoData
import com.project.http.entity.BroadcastRecordInfoData
import com.project.http.entity.WxPayData
import com.project.manager.glide.ImageLoader
import com.project.mvp.BroadcastPresenterImpl
import com.project.mvp.Contract
import com.project.ui.three.task.PayBottomDialog
import com.shareutil.PayUtil
import com.shareutil.ShareConfig
import com.shareutil.ShareManager
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.fragment_broadcast.*

import org.greenrobot.eventbus.EventBus

class CreateBroadcastFragment : BaseFragment<Contract.BroadcastView, BroadcastPresenterImpl>(), Contract.BroadcastView,
    View.OnTouchListener {

    /**
     * Built in initRecyclerView, so it stays null until doLogicFunc has run that method.
     */
    private var mAdapter: BookedAdapter? = null
    /**
     * Price of the chosen type, checked against the account balance before a balance payment; it
     * is 0.0 until a type is tapped.
     */
    var mPrice = 0.0
    /**
     * Holds "1", "2" or "3", written in choosePayType and read back in dealResult once the server
     * replies.
     */
    var mPaytype = ""
    /**
     * Empty until a grid item is tapped, and the text watcher keeps submit disabled while it is
     * empty.
     */
    var mType = ""
    override fun createPresenterInstance(): BroadcastPresenterImpl {
        return BroadcastPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_broadcast
    }

    override fun doLogicFunc() {
        tv_title.setText("喊话发布")
        initRecyclerView()
        setEditView()
        // This needs initRecyclerView to have run first, otherwise mAdapter is null and no click
        // listener is attached.
        mAdapter?.run {
            setOnItemClickListener { adapter, view, position ->
                var item = mAdapter?.data?.get(position)
                mType = item?.type ?: ""
                mAdapter?.setChosen(position)
                mPrice = item?.money ?: 0.0
                // Clearing the text fires afterTextChanged, which disables submit until new text
                // is typed for the new type.
                ev_content.setText("")
                // The limit falls back to 15 when maxlength is zero or missing: maxlength 30 gives
                // 30, and 0 gives 15.
                ev_content.setCountView(
                    tv_count,
                    if (item?.maxlength ?: 0 > 0) item?.maxlength ?: 0 else 15,
                    getString(R.string.string_input_count)
                )
            }

        }

        // The reply arrives asynchronously in returnTypeResult, which fills the grid.
        mPresenter?.getTypeList()
        attachClickListener(btn_submit)
    }

    private fun initRecyclerView() {
        rv_type.run {
            // The !! throws if the fragment is not attached to a context when doLogicFunc runs.
            layoutManager = GridLayoutManager(this@CreateBroadcastFragment.context!!, 3)
            addItemDecoration(
                MediaGridInset(
                    3,
                    ViewUtils.dp2px(12f).toInt(),
                    false
                )
            )
            setHasFixedSize(true)
            mAdapter = BookedAdapter()
            mAdapter?.run {
                rv_type.adapter = this
            }
        }
    }

    private fun setEditView() {
        // A 15-character default applies until a type with its own maxlength is chosen.
        ev_content.setCountView(tv_count, 15, getString(R.string.string_input_count))
        ev_content.setOnTouchListener(this)
        ev_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both a non-empty message and a chosen type are needed before submit can be used.
                btn_submit.isEnabled = EmptyUtils.isNotEmpty(s) && EmptyUtils.isNotEmpty(mType)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun returnResult(list: List<BroadcastRecordInfoData>?) {
    }

    override fun returnTypeResult(list: List<BroadcastInfoData>?) {
        // This replaces the whole list, and every item shows unchecked until setChosen runs.
        mAdapter?.setNewData(list)
    }

    override fun dealResult(isSuccess: Boolean, aliResult: String, wxPayData: WxPayData?) {
        // Re-enabled on every reply, so a failed create leaves the user free to retry.
        btn_submit.isEnabled = true
        if (isSuccess) {
            // pay type: "1" Alipay, "2" WeChat, "3" account balance
            when (mPaytype) {
                "1" -> {
                    // The Alipay and WeChat branches both go to payResult, which picks the SDK by
                    // which reply field is filled, not by mPaytype.
                    payResult(wxPayData, aliResult)
                }
                "2" -> {
                    payResult(wxPayData, aliResult)
                }
                "3" -> {
                    showToastMsg("发布成功")
                    // This is the same close-down as Listener.paySuccess: notify subscribers,
                    // return RESULT_OK to the caller, then pop.
                    EventBus.getDefault().post(ValueEvent(ValueEvent.RESET_BROADCAST, true))
                    setFragmentResult(Activity.RESULT_OK, Bundle())
                    pop()
                }
            }
        }
    }

    override fun onViewClicked(view: View) {
        choosePayType()
    }

    private fun choosePayType() {
        val instance = BottomDialogFragment()
        instance.show(childFragmentManager, "choose pay")
        // Sheet positions do not follow the pay codes: 0 (WeChat) sends "2", 1 (Alipay) sends "1",
        // and 2 (balance) sends "3".
        val list = arrayListOf<String>("微信", "支付宝", "账户余额")
        (list.indices).forEach {
            instance.addItem(it, list[it])
        }
        instance.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // Disabled so a second tap cannot send a second create request while one is
                // pending; dealResult re-enables it whatever the outcome, and the
                // insufficient-balance path and a closed pay sheet re-enable it at once.
                btn_submit.isEnabled = false
                when (itemId) {
                    0 -> {
                        mPaytype = "2"
                        mPresenter?.create(StringUtils.getTextViewStr(ev_content), mPaytype, mType, "")
                    }
                    1 -> {
                        mPaytype = "1"
                        mPresenter?.create(StringUtils.getTextViewStr(ev_content), mPaytype, mType, "")
                    }
                    2 -> {
                        // This is a local check only: with a balance of 5.0 and mPrice 8.0 the
                        // toast shows and no request is sent.
                        if (DataCenter.getInstance().userInfo.money < mPrice) {
                            showToastMsg("余额不足")
                            btn_submit.isEnabled = true
                        } else {
                            val instance = PayBottomDialog()
                            instance.show(childFragmentManager, "do pay")
                            instance.setClickBack(object : PayBottomDialog.ClickBack {
                                override fun psdCancel() {
                                    btn_submit.isEnabled = true
                                }
                                override fun psdResult(result: String) {
                                    // The string from the password dialog is passed as the last
                                    // create argument; the other pay types pass "".
                                    mPaytype = "3"
                                    mPresenter?.create(StringUtils.getTextViewStr(ev_content), mPaytype, mType, result)
                                }

                            })
                        }

                    }

                    else -> {
                    }
                }
            }
        })
    }

    fun payResult(result: WxPayData?, aliResult: String?) {
        // Neither WeChat data nor an Alipay order string came back, so there is nothing to hand to
        // a pay SDK.
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg("订单生成失败")
            dismissProgressDialog()
        } else {

            // When both fields are filled, WeChat data wins and aliResult is ignored.
            if (EmptyUtils.isNotEmpty(result)) {
                val payParams = WXPayParamsBean()
                result?.let {
                    payParams.appid = result.appid
                    payParams.nonceStr = result.nonce_str
                    payParams.packageValue = result.packages
                    payParams.partnerid = result.mch_id
                    payParams.prepayId = result.prepay_id
                    payParams.sign = result.sign
                    payParams.timestamp = result.timestamp
                    // ShareManager is set up with the order's own appid just before paying, so the
                    // SDK is configured from the server reply.
                    val config = ShareConfig.instance().wxId(result.appid)
                    ShareManager.init(config)
                }

                // The Listener holds the fragment weakly, so a late SDK callback does not keep a
                // closed fragment alive.
                PayUtil.pay(_mActivity, 2, payParams, Listener(this))
            } else if (EmptyUtils.isNotEmpty(aliResult)) {
                val payParams = AliPayParamsBean()
                payParams.orderInfo = aliResult
                PayUtil.pay(_mActivity, 1, payParams, Listener(this))
            }
        }
    }

    /**
     * This stops the parent from intercepting touches while the text box can still scroll, and
     * hands control back on ACTION_UP. Returning false lets the text box handle the event as
     * usual.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v != null) {
            if (v.id == ev_content.getId()) {
                if (ViewUtils.canVerticalScroll(ev_content)) {
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    if (event?.action == MotionEvent.ACTION_UP) {
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return false
    }

    class Listener(fragment: CreateBroadcastFragment) : PayListener() {

        /**
         * Every callback reads this through get(), so it does nothing once the fragment has been
         * collected.
         */
        private var weakFragment: WeakReference<CreateBroadcastFragment>

        init {
            this.weakFragment = WeakReference(fragment)
        }

        /**
         * Posts the reset event even if the fragment is gone, then dismisses, sets the result and
         * pops only if it still exists.
         */
        override fun paySuccess() {
            EventBus.getDefault().post(ValueEvent(ValueEvent.RESET_BROADCAST, true))
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.setFragmentResult(Activity.RESULT_OK, Bundle())
            weakFragment.get()?.pop()
        }

        override fun payFailed(e: java.lang.Exception?) {
            // Failure and cancel leave the screen open, and submit was already re-enabled in
            // dealResult, so the user can pay again.
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("支付失败")
        }


        override fun payCancel() {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("取消支付")
        }
    }

    class BookedAdapter : BaseQuickAdapter<BroadcastInfoData, BaseViewHolder>(R.layout.item_list_broadcast_type) {
        override fun convert(helper: BaseViewHolder?, item: BroadcastInfoData?) {
            helper?.run {
                item?.let {
                    // Shows the name followed by the price in brackets, so name "A" with money 2.0
                    // reads "A(2.0)"; a null name becomes the nullToStr result.
                    setText(R.id.tv_title, SpannableStringUtils.getBuilder(StringUtils.nullToStr(it.name)).append("(${it.money})")
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.text_content_99)).create())
                    setVisible(R.id.view_check, it.isCheck)
                    val image = getView<ImageView>(R.id.iv_image)
                    ImageLoader.loadNormal(image, it.img, R.mipmap.image_default)
                }

            }
        }

        /**
         * Afterwards only the item at position is checked; a position outside the list unchecks
         * every item.
         */
        fun setChosen(position: Int) {
            val size = data.size
            (0 until size).forEach {
                data[it].isCheck = it == position
            }
            // A full refresh redraws every row, because the old and the new selection can be
            // anywhere in the list.
            notifyDataSetChanged()
        }
    }
}
