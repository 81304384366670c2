/*
 * Builds the order-confirmation screen for a store's selected dishes, shows their prices, and
 * submits the order through the order presenter. The store data arrives in the fragment arguments
 * and fills the header, the dish list and the total. Two toggle views switch between delivery and
 * self-pickup; each switch animates their sizes and positions and shows the matching form rows.
 * The submit button runs any balance-password step and validation, then calls the presenter. The
 * presenter answers in createResult, which finishes a balance payment directly or hands WeChat or
 * Alipay parameters to PayUtil, whose callbacks close the screen or open the order detail.
 */
package com.project.ui.two.food

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableStringBuilder
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.common.widget.SelectableRoundedImageView
import com.common.widget.SwitchView
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.AddressInfoData
import com.project.http.entity.FoodCountInfoData
import com.project.http.entity.FoodInfoData
import com.project.http.entity.OrderInfoData
import com.project.http.entity.WxPayData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.OrderPresenterImpl
import com.project.ui.four.IntroduceFragment
import com.project.ui.three.task.PayBottomDialog
import com.project.ui.two.address.AddressListFragment
import com.project.ui.two.order.OrderDetailFragment
import com.shareutil.PayUtil
import com.shareutil.pay.AliPayParamsBean
import com.shareutil.pay.PayListener
import com.shareutil.pay.WXPayParamsBean
import kotlinx.android.synthetic.main.fragment_food_submit.*
import java.lang.ref.WeakReference

class FoodSubmitFragment : BaseFragment<Contract.OrderView, OrderPresenterImpl>(), Contract.OrderView {

    /**
     * Holds the dish rows; createFoods reads its data back to build the submitted food list, so it
     * must be filled before that call.
     */
    private var mAdapter: FoodAdapter? = null

    private lateinit var bounds: ChangeBounds
    private lateinit var constraintSet: ConstraintSet
    private lateinit var resetConstraintSet: ConstraintSet
    /**
     * True while delivery is selected and false for self-pickup; setTotalPrice, gotoCreateOrder
     * and the two switch methods all branch on it.
     */
    private var isLeft: Boolean = true
    private var mData: com.project.http.entity.StoreInfoData? = null

    override fun createPresenterInstance(): OrderPresenterImpl = OrderPresenterImpl()

    /**
     * Pixel sizes computed once by calculateViewSize; the selected toggle view gets the max pair
     * and the other gets the min pair.
     */
    private var maxViewWidth: Int = 0
    private var maxViewHeight: Int = 0
    private var minViewWidth: Int = 0
    private var minViewHeight: Int = 0

    /**
     * Pay type code sent to the server: "2" for WeChat, "1" for Alipay and "3" for account
     * balance, as set in choosePayType; empty means none chosen yet.
     */
    private var mPaytype: String = ""
    /**
     * Holds "是" or "否" from choosePacketType, or empty until chosen; only the self-pickup branch
     * requires it.
     */
    private var mIsPacket: String = ""
    private var mAddressId: String = ""
    private var mDescribe: String = ""
    /**
     * Filled only by the balance-password dialog; for other pay types it is sent as whatever it
     * already holds.
     */
    private var mPassword: String = ""
    /**
     * JSON array of dish ids and counts built by createFoods and sent with either order type.
     */
    private var mFoods: String = ""
    /**
     * Set from createResult so the pay callbacks can open the order detail after the SDK returns.
     */
    private var mOrderId: String = ""

    override fun getExtrasData(bundle: Bundle) {
        // Without a store or with an empty dish list no order can be built, so the screen shows a
        // toast and closes itself at once.
        mData = bundle.getSerializable("RESULT_DATA") as com.project.http.entity.StoreInfoData?
        if (mData == null || EmptyUtils.isEmpty(mData?.hots)) {
            showToastMsg("订单生成失败")
            pop()
        }
    }

    companion object {

        /**
         * Stores the store data under the same "RESULT_DATA" key that getExtrasData reads back.
         */
        fun instance(data: com.project.http.entity.StoreInfoData?): FoodSubmitFragment {
            val args = Bundle()
            val fragment = FoodSubmitFragment()
            args.putSerializable("RESULT_DATA", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getResourceId(): Int = R.layout.fragment_food_submit

    /**
     * calculateViewSize must run before any switch, because the switch methods reuse the sizes it
     * computes; setViewData then fills texts and the initial delivery total.
     */
    override fun doLogicFunc() {
        setTitle("提交订单")
        navigation.setBackgroundColor(Color.TRANSPARENT)
        initRecyclerView()

        constraintSet = ConstraintSet()
        resetConstraintSet = ConstraintSet()
        bounds = ChangeBounds()
        // Each toggle change animates size and position changes over 200 ms with ease-in-out.
        bounds.interpolator = AccelerateDecelerateInterpolator()
        bounds.setDuration(200)

        calculateViewSize()
        setViewData()

        attachClickListener(leftView)
        attachClickListener(rightView)
        attachClickListener(view_deliver)
        attachClickListener(view_describe)
        attachClickListener(view_pay)
        attachClickListener(view_packet)
        attachClickListener(et_time)
        attachClickListener(btn_click)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The synthetic view can be null when this runs without a view, so the text is refreshed
        // only when it exists.
        if (tv_time_detail != null)
            tv_time_detail.text = "尽快送达(${mData?.endTime})"
    }

    private fun initRecyclerView() {
        // Turns off vertical scrolling for the dish list, so the list never scrolls by itself.
        rv_food.layoutManager = object : LinearLayoutManager(_mActivity) {// 初始化布局管理器
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_food.setHasFixedSize(true)
        mAdapter = FoodAdapter()
        rv_food.adapter = mAdapter
    }

    private fun setViewData() {
        mData?.let {
            tv_time_detail.text = "尽快送达(${it.endTime})"
            tv_store.text = it.name
            tv_store_address.text = it.address
            price_deliver.text = "￥ ${it.peisong}" //配送费
            price_packet.text = "￥ ${it.baozhuang}" //打包费
            // The dishes are shown first and createFoods runs after, because it reads the
            // adapter's data rather than mData directly.
            mAdapter?.setNewData(it.hots) //菜品列表
            createFoods()
            setTotalPrice()
        }
    }

    /**
     * Delivery always adds both the delivery fee and the packing fee. Self-pickup adds the packing
     * fee only when needPacket is true; null and false both give the bare dish price. For example,
     * totalPrice 30, peisong 5 and baozhuang 2 give 37 for delivery, 32 for pickup with packing
     * and 30 without. Every branch uses !!, so mData and these fields must be non-null.
     */
    private fun setTotalPrice(needPacket: Boolean?=null) {
        val totalPrice: Float = when {
            isLeft -> mData?.totalPrice!!+mData?.peisong!!+mData?.baozhuang!!  //正常总计
            needPacket==true -> mData?.totalPrice!!+mData?.baozhuang!! //包含打包总计
            else->mData?.totalPrice!!
        }
        // The amount text is scaled to 1.5 times the size of the "合计" label.
        val total: SpannableStringBuilder = SpannableStringUtils.getBuilder("合计").append(" ￥$totalPrice").setProportion(1.5f).create()
        tv_total.text = total
    }

    private fun createFoods() {
        // Only dishes with a positive checkCount are included. If none qualify, Gson writes an
        // empty JSON array.
        val foods = ArrayList<FoodCountInfoData>()
        mAdapter?.data?.let {
            it.forEach {
                if (it.checkCount > 0)
                    foods.add(FoodCountInfoData(it.id, it.checkCount.toString()))
            }
        }
        mFoods = com.google.gson.Gson().toJson(foods)
    }

    private fun switchToLeft() {
        // Does nothing when delivery is already selected, so repeated taps do not restart the
        // animation.
        if (!isLeft) {
            // The transition must start before the constraints change so the next layout pass is
            // animated rather than applied instantly.
            TransitionManager.beginDelayedTransition(constraintLayout, bounds)
            // The two views' widths add up to more than the row width, so they overlap; bringing
            // this one to front keeps the selected view on top.
            leftView.bringToFront()


            // Starts from the current layout so only the sizes, anchors and margin set below
            // differ.
            constraintSet.clone(constraintLayout)
            constraintSet.constrainHeight(leftView.id, maxViewHeight)//高值恢复
            constraintSet.constrainWidth(leftView.id, maxViewWidth)
            constraintSet.constrainHeight(rightView.id, minViewHeight)//高值恢复
            constraintSet.constrainWidth(rightView.id, minViewWidth)
            constraintSet.clear(rightView.id, ConstraintSet.RIGHT)
            constraintSet.clear(leftView.id, ConstraintSet.LEFT)
            constraintSet.connect(leftView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)//调换位置
            constraintSet.connect(rightView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            constraintSet.setMargin(rightView.id, ConstraintSet.RIGHT, ViewUtils.dp2px(5f).toInt())//调换margin

            leftView.switchDirection(R.color.colorPrimary, SwitchView.LEFT_TOP)
            rightView.switchDirection(R.color.colorAccent, SwitchView.RIGHT_BOTTOM)

            constraintSet.applyTo(constraintLayout)


            // Reuses resetConstraintSet as cloned in switchToRight. That call must have run first,
            // because isLeft starts true and this branch needs it false.
            resetConstraintSet.clear(constraintLayout.id, ConstraintSet.LEFT)
            resetConstraintSet.clear(constraintLayout.id, ConstraintSet.RIGHT)
            // Anchors the toggle row to the container's left edge; switchToRight anchors it to the
            // right edge instead.
            resetConstraintSet.connect(constraintLayout.id, ConstraintSet.LEFT, container.id, ConstraintSet.LEFT)
            resetConstraintSet.applyTo(parentConstraintLayout)
            isLeft = true

            ViewUtils.setViewVisible(true, view_deliver)
            ViewUtils.setViewVisible(true, view_price)
            ViewUtils.setViewVisible(false, view_packet)
            ViewUtils.setViewVisible(false, view_selfget)
            // Called with no argument, so the delivery formula is used whatever packing choice was
            // made earlier.
            setTotalPrice()
        }
    }

    private fun switchToRight() {
        if (isLeft) {
            TransitionManager.beginDelayedTransition(constraintLayout, bounds)
            rightView.bringToFront()

            constraintSet.clone(constraintLayout)
            constraintSet.constrainHeight(leftView.id, minViewHeight)
            constraintSet.constrainWidth(leftView.id, minViewWidth)
            constraintSet.constrainHeight(rightView.id, maxViewHeight)
            constraintSet.constrainWidth(rightView.id, maxViewWidth)
            constraintSet.clear(rightView.id, ConstraintSet.RIGHT)
            constraintSet.clear(leftView.id, ConstraintSet.LEFT)
            constraintSet.connect(leftView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
            constraintSet.connect(rightView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
            constraintSet.setMargin(leftView.id, ConstraintSet.LEFT, ViewUtils.dp2px(5f).toInt())//调换margin

            leftView.switchDirection(R.color.colorAccent, SwitchView.LEFT_BOTTOM)
            rightView.switchDirection(R.color.colorPrimary, SwitchView.RIGHT_TOP)

            constraintSet.applyTo(constraintLayout)


            resetConstraintSet.clone(parentConstraintLayout)
            resetConstraintSet.clear(constraintLayout.id, ConstraintSet.LEFT)
            resetConstraintSet.clear(constraintLayout.id, ConstraintSet.RIGHT)
            resetConstraintSet.connect(constraintLayout.id, ConstraintSet.RIGHT, container.id, ConstraintSet.RIGHT)
            resetConstraintSet.applyTo(parentConstraintLayout)

            isLeft = false
            ViewUtils.setViewVisible(false, view_deliver)
            ViewUtils.setViewVisible(false, view_price)
            ViewUtils.setViewVisible(true, view_selfget)
            ViewUtils.setViewVisible(true, view_packet)
            // Restores the pickup total from the packing choice already made; while mIsPacket is
            // still empty this gives the bare dish price.
            setTotalPrice(mIsPacket == "是")
        }
    }


    /**
     * With α = 30°, D = tan α / 5, so l·D = tan α ≈ 0.577 and the divisor is about 11.423. T is
     * the screen width minus 25dp. For T = 1000 px: maxViewWidth = 7000/11.423 ≈ 612 and
     * minViewWidth ≈ 437. Each height is its width divided by 5, giving about 122 and 87. The
     * widths add up to 1049, which is about 49 px more than T, so the two views overlap.
     */
    private fun calculateViewSize() {
        val α = Math.PI / 6
        val L = 7f
        val l = 5f
        val tanα = Math.tan(α)
        val D = tanα / l

        var T = ViewUtils.getScreenWidth(_mActivity)-ViewUtils.dp2px(25f).toInt()
        maxViewHeight = (T * L / ((12 - l * D) * l)).toInt()
        maxViewWidth = (T * L / (12 - l * D)).toInt()
        minViewHeight = (T * l / ((12 - l * D) * l)).toInt()
        minViewWidth = (T * l / (12 - l * D)).toInt()

        // The row container is as wide as T and as tall as the larger view, so the smaller one
        // fits inside it.
        val layoutParams = constraintLayout.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = T
        layoutParams.height = maxViewHeight
        constraintLayout.layoutParams = layoutParams

        // The initial sizes match the delivery state that isLeft = true describes.
        val layoutParamsL = leftView.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsL.width = maxViewWidth
        layoutParamsL.height = maxViewHeight
        leftView.layoutParams = layoutParamsL

        val layoutParamsR = rightView.layoutParams as ConstraintLayout.LayoutParams
        layoutParamsR.width = minViewWidth
        layoutParamsR.height = minViewHeight
        rightView.layoutParams = layoutParamsR
    }

    override fun onViewClicked(view: View) {
        when (view) {
            leftView -> switchToLeft() //外卖选择
            rightView -> switchToRight() //自取选择

            // The request codes 0x123 and 0x125 pick the matching branch in onFragmentResult.
            view_deliver -> startForResult(AddressListFragment(), 0x123) //地址选择
            view_describe -> startForResult(IntroduceFragment.instance("订单备注", mDescribe), 0x125) //备注
            view_pay -> choosePayType() //支付方式
            view_packet -> choosePacketType() //打包选择

            et_time -> initClockPicker() //时间选择器
            btn_click -> {
                // Disabled against double submission. Every validation failure, a closed pay
                // sheet and createResult re-enable it.
                btn_click.isEnabled = false
                // A balance payment first needs the user's password from PayBottomDialog. Every
                // other pay type, including none, goes straight to gotoCreateOrder, which rejects
                // an empty pay type.
                if(mPaytype=="3"){//余额支付
                    val balance = DataCenter.getInstance().userInfo.money//余额
                    // If the price is unknown it counts as 0, so the check passes and the password
                    // dialog opens.
                    if (balance < (mData?.totalPrice?:0f)) {
                        showToastMsg("余额不足")
                        btn_click.isEnabled = true
                    } else {
                        val payDialog = PayBottomDialog()
                        payDialog.show(
                                childFragmentManager,
                                "do pay"
                        )
                        payDialog.setClickBack(object : PayBottomDialog.ClickBack {
                            override fun psdCancel() {
                                btn_click.isEnabled = true
                            }
                            // The password is stored before gotoCreateOrder so the presenter call
                            // sends it.
                            override fun psdResult(result: String) { //密码
                                mPaytype = "3"
                                mPassword = result
                                gotoCreateOrder()
                            }
                        })
                    }
                }else{
                    gotoCreateOrder()
                }
            }
        }
    }

    /**
     * 生成订单
     * 
     * 外卖和自取分支
     */
    private fun gotoCreateOrder() {
        if (EmptyUtils.isEmpty(mPaytype)) {
            showToastMsg("请选择支付方式")
            btn_click.isEnabled = true
        } else if (isLeft) {//外卖
            if (EmptyUtils.isEmpty(mAddressId)) {
                showToastMsg("请选择收货地址")
                btn_click.isEnabled = true
            } else {
                // A missing store id is sent as an empty string rather than blocking the request.
                mPresenter?.createDeliverOrder(mAddressId, mDescribe, (mData?.id?:""), mFoods,
                        mPaytype, mPassword)
            }
        } else {//自取
            if (EmptyUtils.isEmpty(mIsPacket)) {
                showToastMsg("请选择打包方式")
                btn_click.isEnabled = true
            } else if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_name))) {
                showToastMsg("请输入自取人姓名")
                btn_click.isEnabled = true
            } else if (EmptyUtils.isEmpty(StringUtils.getTextStr(et_phone))) {
                showToastMsg("请输入自取人手机号")
                btn_click.isEnabled = true
            } else if (EmptyUtils.isEmpty(StringUtils.getTextViewStr(et_time))) {
                showToastMsg("请选择自取时间")
                btn_click.isEnabled = true
            } else {
                mPresenter?.createSelfGetOrder(mDescribe, mIsPacket, (mData?.id?:""), StringUtils.getTextStr(et_name),
                        StringUtils.getTextStr(et_phone), mFoods,
                        mPaytype, StringUtils.getTextViewStr(et_time), mPassword)
            }
        }
    }

    /**
     * 支付方式选择
     */
    private fun choosePayType() {
        val bottomDialogFragment = BottomDialogFragment()
        bottomDialogFragment.show(childFragmentManager, "choose pay")
        val list = arrayListOf("微信", "支付宝", "账户余额")
        for (item in list.indices) {
            bottomDialogFragment.addItem(item, list[item])
        }
        bottomDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                // The list position maps to a pay code that does not follow the list order:
                // position 0 gives "2" and position 1 gives "1".
                when (itemId) {
                    0 -> {
                        mPaytype = "2"
                        tv_pay_type.text=list[itemId] + "支付"
                    }
                    1 -> {
                        mPaytype = "1"
                        tv_pay_type.text=list[itemId] + "支付"
                    }
                    2 -> {
                        mPaytype = "3"
                        tv_pay_type.text="余额支付"
                    }
                }
            }
        })
    }

    /**
     * 付款结果回调
     */
    fun payResult(result: WxPayData?, aliResult: String?) {
        if (EmptyUtils.isEmpty(result) && EmptyUtils.isEmpty(aliResult)) {
            showToastMsg("订单生成失败")
            dismissProgressDialog()
        } else {
            when { //支付方式
                // If both values were present, the WeChat branch would win because it is checked
                // first.
                EmptyUtils.isNotEmpty(result) -> {//微信
                    val payParams = WXPayParamsBean()
                    result?.let {
                        // The server response fields are copied one by one into the field names
                        // the WeChat SDK bean expects.
                        payParams.appid = it.appid
                        payParams.nonceStr = it.nonce_str
                        payParams.packageValue = it.packages
                        payParams.partnerid = it.mch_id
                        payParams.prepayId = it.prepay_id
                        payParams.sign = it.sign
                        payParams.timestamp = it.timestamp
                    }
                    // The integer passed to PayUtil matches this screen's own pay code for the
                    // channel: 2 for WeChat here, 1 for Alipay below.
                    PayUtil.pay(_mActivity, 2, payParams, Listener(this))
                }
                EmptyUtils.isNotEmpty(aliResult) -> {//支付宝
                    val payParams = AliPayParamsBean()
                    payParams.orderInfo = aliResult
                    PayUtil.pay(_mActivity, 1, payParams, Listener(this))
                }
            }
        }
    }

    /**
     * The pay SDK calls back after an outside app returns. The weak reference keeps the callback
     * from holding the fragment alive, and it turns each call into a no-op once the fragment is
     * gone.
     */
    class Listener(fragment: FoodSubmitFragment) : PayListener() {
        private var weakFragment = WeakReference<FoodSubmitFragment>(fragment)
        /**
         * Mirrors the balance branch of createResult: it reports success to the previous screen,
         * then replaces this screen with the order detail when an order id came back, or else just
         * closes.
         */
        override fun paySuccess() {
            weakFragment.get()?.showToastMsg("下单成功")
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.setFragmentResult(Activity.RESULT_OK, Bundle())
            if (EmptyUtils.isNotEmpty(weakFragment.get()?.mOrderId)) {
                weakFragment.get()?.startWithPop(OrderDetailFragment.instance(weakFragment.get()?.mOrderId))
            } else {
                weakFragment.get()?.pop()
            }
        }

        override fun payFailed(e: java.lang.Exception?) {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("支付失败")
        }

        /**
         * Cancel and failure only close the progress dialog; the screen stays open and the submit
         * button is already enabled by createResult.
         */
        override fun payCancel() {
            weakFragment.get()?.dismissProgressDialog()
            weakFragment.get()?.showToastMsg("取消支付")
        }
    }

    /**
     * 打包方式选择
     */
    private fun choosePacketType() {
        val bottomDialogFragment = BottomDialogFragment()
        bottomDialogFragment.show(childFragmentManager, "choose packet")
        // The "是" option label shows the packing fee from the store data; item ids 0 and 1 map to
        // the "否" and "是" choices.
        val list = arrayListOf("否", "是 （打包费${mData?.baozhuang}元）")
        for (item in list.indices) {
            bottomDialogFragment.addItem(item, list[item])
        }
        bottomDialogFragment.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                when (itemId) {
                    0 -> {
                        mIsPacket = "否"
                        // Recomputes the total right away. setTotalPrice only uses this argument
                        // while self-pickup is selected, so on the delivery tab the total stays
                        // the same.
                        setTotalPrice(false)
                        tv_packet_detail.text = list[itemId]
                    }
                    1 -> {
                        mIsPacket = "是"
                        setTotalPrice(true)
                        tv_packet_detail.text = list[itemId]
                    }
                }
            }
        })
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Cancelled or empty results are ignored, so earlier choices stay as they were.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                0x123 -> {
                    // The address screen must return an AddressInfoData under "RESULT_DATA", or
                    // this cast throws.
                    val item = data.getSerializable("RESULT_DATA") as AddressInfoData
                    tv_address.text = "${item.dizhi}${item.menpai}"
                    tv_address_detail.text = "${item.name}    ${item.phone}"
                    mAddressId = item.id
                }
                0x125 -> {
                    // A missing remark becomes an empty string rather than null.
                    mDescribe = data.getString("RESULT_DATA", "")
                    tv_describe_detail.text = mDescribe
                }
            }
        }
    }

    /**
     * Built on first use and reused, so the wheel keeps its last position between openings.
     */
    private var clockTime: OptionsPickerView<String>? = null

    private fun initClockPicker() {
        // Later taps only show the picker again; the wheel lists are built once.
        if (clockTime != null) {
            clockTime?.show()
        } else {
            //选项1
            val listHour = ArrayList<String>()
            // Values below 10 get a leading zero so every entry has two digits, for example "07".
            for (i in 0..23){
                if (i<10){
                    listHour.add("0$i")
                }else{
                    listHour.add(i.toString())
                }
            }
            //选项2
            val listMinute = ArrayList<String>()
            for (i in 0..59){
                if (i<10){
                    listMinute.add("0$i")
                }else{
                    listMinute.add(i.toString())
                }
            }
            // Wheel positions index straight into the lists; positions 9 and 5 give "09:05". The
            // third wheel index is unused because only two lists are set.
            clockTime = OptionsPickerBuilder(_mActivity, OnOptionsSelectListener { options1: Int, option2: Int, options3: Int, _ ->
                et_time.text = listHour[options1] + ":" + listMinute[option2]
            }).setLayoutRes(R.layout.view_custom_pickerview_option, CustomListener {
                val btnSubmit = it.findViewById<Button>(R.id.btnSubmit)
                btnSubmit.setOnClickListener {
                    // returnData passes the current wheel positions to the select listener above,
                    // which writes the time; the picker then closes.
                    clockTime?.returnData()
                    clockTime?.dismiss()
                }
                val btnCancel = it.findViewById<Button>(R.id.btnCancel)
                btnCancel.setOnClickListener {
                    clockTime?.dismiss()
                }
            })
                    .setContentTextSize(17)//滚轮文字大小
                    .setLineSpacingMultiplier(2f)
                    .isDialog(false)
                    .setDecorView(_mActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content))
                    .build<String>()
            // The null third list leaves the picker with just hour and minute wheels.
            clockTime?.setNPicker(listHour, listMinute, null)
            clockTime?.show()
        }
    }

    override fun returnResult(list: List<OrderInfoData>?) {

    }

    override fun storeResult(data: com.project.http.entity.StoreInfoData?) {

    }

    override fun dealResult(isSuccess: Boolean) {

    }

    override fun orderResult(data: OrderInfoData?) {

    }

    /**
     * The button is re-enabled whatever the result, so a failed or cancelled payment can be
     * retried. On failure nothing else happens here.
     */
    override fun createResult(isSuccess: Boolean, aliResult: String?, wechat: WxPayData?,orderId: String?) {
        btn_click.isEnabled = true
        if (isSuccess) {
            // The order id is stored before payment starts, because the Listener reads it after
            // the pay SDK returns.
            mOrderId = orderId?:""
            when (mPaytype) {
                "1" -> payResult(null, aliResult)
                "2" -> payResult(wechat, null)
                "3" -> {  //余额支付
                    // For balance payment no SDK step follows, so success is reported at once.
                    showToastMsg("下单成功")
                    setFragmentResult(Activity.RESULT_OK, Bundle())
                    if (EmptyUtils.isNotEmpty(mOrderId)) {
                        startWithPop(OrderDetailFragment.instance(mOrderId))
                    } else {
                        pop()
                    }
                }
            }
        }
    }

    /**
     * 下单适配器
     *
     */
    class FoodAdapter : BaseQuickAdapter<FoodInfoData, BaseViewHolder>(R.layout.item_list_food_order) {
        /**
         * Rows with a null holder or item are left unbound.
         */
        override fun convert(helper: BaseViewHolder?, item: FoodInfoData?) {
            if (helper == null || item == null) return
            val ivPicture = helper.getView<SelectableRoundedImageView>(R.id.iv_picture)
            // Loads the dish image with rounded corners of 25dp.
            ImageLoader.loadRound(ivPicture, item.img, ViewUtils.dp2px(25f), ViewUtils.dp2px(25f))
            helper.setText(R.id.tv_name, item.name)
            helper.setText(R.id.tv_count, "x " + item.checkCount)
            helper.setText(R.id.tv_price, "￥ " + item.money)
        }
    }
}
