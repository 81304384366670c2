/*
 * Shows the details of one order. The order id comes from the fragment arguments. doLogicFunc sets
 * up the non-scrolling food list and the three info rows, then asks the presenter for the order.
 * The orderResult callback stores the order in mData and fills the views. The cancel button asks
 * for a reason, then calls cancelOrder, and dealResult updates the screen afterwards. setData
 * reads mData rather than its argument, so mData must be assigned before setViewData runs.
 */
package com.project.ui.two.order

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.TextItem
import com.project.R
import com.project.http.entity.Child
import com.project.http.entity.OrderInfoData
import com.project.http.entity.StoreInfoData
import com.project.http.entity.WxPayData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.OrderPresenterImpl
import com.project.ui.one.leave.DescribeDialog
import com.project.utils.DialogUtils

import kotlinx.android.synthetic.main.fragment_order_detail.*

/**
 * 订单详情
 */
class OrderDetailFragment : BaseFragment<Contract.OrderView, OrderPresenterImpl>(), Contract.OrderView {

    override fun createPresenterInstance(): OrderPresenterImpl {
        return OrderPresenterImpl()
    }

    // Order id read from the arguments; it is passed to both getOrderDetail and cancelOrder, and
    // stays "" when no id was supplied.
    private var mId = ""
    // Assigned only in orderResult, before setViewData, so that setData sees the same order.
    private var mData: OrderInfoData? = null
    // Bundle.getString with a default returns "" when the key is missing or maps to null.
    override fun getExtrasData(bundle: Bundle) {
        //初始交互数据
        mId = bundle.getString(Constants.RESULT_DATA, "")
    }

    companion object {
        /**
         * Stores the id under Constants.RESULT_DATA, the same key getExtrasData reads back into
         * mId.
         */
        fun instance(data: String?): OrderDetailFragment {
            val bundle = Bundle()
            bundle.putString(Constants.RESULT_DATA, data)
            val fragment = OrderDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_order_detail
    }

    // The list adapter and the info rows are created before the request, so the result callback
    // has views to fill. tv_cancel clicks are routed to onViewClicked.
    override fun doLogicFunc() {
        setTitle("订单详情")
        navigation.setBackgroundColor(Color.TRANSPARENT)
        initRecyclerView()
        setItemView()
        mPresenter?.getOrderDetail(mId)
        attachClickListener(tv_cancel)
    }

    private fun initRecyclerView() {
        // Vertical scrolling is turned off on the list's own layout manager.
        rv_food.layoutManager = object : LinearLayoutManager(_mActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rv_food.setHasFixedSize(true)
        mAdapter = FoodAdapter()
        rv_food.adapter = mAdapter
    }

    private fun setViewData(data: OrderInfoData?) {
        // An empty result only shows a toast and leaves the views unfilled; the null check after
        // it lets the compiler treat data as non-null.
        if (EmptyUtils.isEmpty(data)) {
            showToastMsg("该订单不存在")
            return
        }
        data ?: return
        val info = data
        tv_store.text = info.dianpuname
        price_deliver.text = "￥ " + info.peisong
        price_packet.text = "￥ " + info.baozhuang
        mAdapter?.setNewData(info.childs)
        // Builds the total label from 合计 and the amount, e.g. money 25 gives "合计 ￥25", with a 1.5
        // proportion applied through the builder.
        val total = SpannableStringUtils.getBuilder("合计").append(" ￥" + info.money)
            .setProportion(1.5f).create()
        tv_total.text = total
        // status is used directly as an index into STORE_ORDER_TYPE_LIST.
        tv_order_status.text = Constants.STORE_ORDER_TYPE_LIST[info.status]
        // Cancel is offered only while status is below 2, e.g. status 0 or 1 shows it and 2 hides
        // it.
        ViewUtils.setViewVisible(info.status < 2, tv_cancel)
        // Fills the order number, time and payment rows from mData, not from the data parameter.
        setData()
        //打电话
        iv_call.setOnClickListener(View.OnClickListener {
            DialogUtils.showBaseDialog(_mActivity, "提示", info.dianpuphone, "取消",
                "呼叫", View.OnClickListener {
                    val intent = Intent(Intent.ACTION_DIAL)
                    val data = Uri.parse("tel:" + info.dianpuphone)
                    intent.data = data
                    startActivity(intent)
                })
        })
    }

    // Builds three text rows in ll_item. Their order, 0 number, 1 time and 2 payment method, is
    // the order that setData uses for positions.
    private fun setItemView() {
        val valueList = mutableListOf<String>()
        valueList.add("订单号码")
        valueList.add("下单时间")
        valueList.add("支付方式")
        val attrs = ConfigAttrs()
        attrs.setValueList(valueList).setItemMode(Mode.TEXT).setRightTextLength(20)
            .setBackGroundColor(R.drawable.selector_bg_white)
            .setLineMarginLeft(10)
            .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
        ll_item.setConfigAttrs(attrs).create()
    }

    private fun setData() {
        mData?.run {
            setItemText(0, ordernum)
            setItemText(1, zhifutime)
            // zhifu is 1-based, e.g. zhifu 1 maps to PAY_TYPE_LIST[0]. A value of 0, or one past
            // the list size, shows 未知.
            if (zhifu >= 1 && zhifu - 1 < Constants.PAY_TYPE_LIST.size) {
                setItemText(2, Constants.PAY_TYPE_LIST[zhifu - 1])
            } else {
                setItemText(2, "未知")
            }
        }
    }

    private fun setItemText(position: Int, content: String?) {
        // Out-of-range positions and empty content are ignored, so the row keeps its previous
        // text. The cast to TextItem relies on the rows being created in Mode.TEXT.
        if (position < 0 || position > ll_item.viewList.size - 1 || EmptyUtils.isEmpty(content)) return
        val item = ll_item.viewList[position] as TextItem
        item.rightTextView.text = StringUtils.nullToStr(content)
    }

    private var mAdapter: FoodAdapter? = null
    // Only tv_cancel is attached. After a reason is entered, the button is disabled before the
    // request so the cancel cannot be sent twice while dealResult is pending.
    override fun onViewClicked(view: View) {
        DescribeDialog(_mActivity, object : DescribeDialog.SendTextListener {
            override fun complete(content: String) {
                tv_cancel.isEnabled = false
                mPresenter?.cancelOrder(mId, content)
            }
        }).show()
    }


    override fun returnResult(list: List<OrderInfoData>?) {
    }

    override fun dealResult(isSuccess: Boolean) {
        // The button is re-enabled whatever the outcome; only on success is the status set to
        // cancelled and the button hidden.
        tv_cancel.isEnabled = true
        if (isSuccess) {
            tv_order_status.text = "已取消"
            ViewUtils.setViewVisible(false, tv_cancel)
        }
    }

    override fun storeResult(data: StoreInfoData?) {
    }

    override fun orderResult(data: OrderInfoData?) {
        mData = data
        setViewData(data)
    }

    override fun createResult(isSuccess: Boolean, aliResult: String?, wechat: WxPayData?, orderId: String?) {
    }

    // Binds each food item of the order to a row showing a 25dp rounded image, the name, a count
    // such as "x 2" and the price.
    class FoodAdapter :
        BaseQuickAdapter<Child, BaseViewHolder>(R.layout.item_list_food_order) {


        override fun convert(helper: BaseViewHolder?, item: Child?) {
            // Null holders or items leave the row unbound.
            helper ?: return
            item ?: return
            val ivPicture = helper.getView<SelectableRoundedImageView>(R.id.iv_picture)
            ImageLoader.loadRound(
                ivPicture, item.img, ViewUtils.dp2px(25f),
                ViewUtils.dp2px(25f)
            )
            helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, item.name)
            helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_count, "x " + item.num)
            helper.setText(R.id.tv_price, "￥ " + item.money)
        }
    }
}
