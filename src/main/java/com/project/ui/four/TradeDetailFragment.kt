/*
 * Shows one trade record, passed as a Serializable under "RESULT_DATA", as six label/value rows
 * with no presenter. getExtrasData reads the record into mData and shows a toast if it is missing.
 * doLogicFunc builds the rows, then setData turns the record's codes into text through the
 * Constants lists. setItemText writes each value into its row and skips empty values.
 */
package com.project.ui.four

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.TextItem
import com.project.R
import com.project.http.entity.MyTradeInfoData
import com.project.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_my_trade_detail.*

class TradeDetailFragment : BaseNormalFragment() {


    // Stays null when the argument is missing; setData then writes nothing and the rows show only
    // labels.
    private var mData: MyTradeInfoData? = null

    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_my_trade_detail
    }

    override fun getExtrasData(bundle: Bundle) {
        // The cast is to a nullable type, so a missing key gives null instead of throwing.
        mData = bundle.getSerializable("RESULT_DATA") as MyTradeInfoData?
        if (null == mData) {
            showToastMsg("该交易不存在")
        }
    }

    override fun doLogicFunc() {
        setTitle("交易详情")
        setItemView()
    }

    private fun setItemView() {
        val valueList = ArrayList<String>()
        valueList.add("订单类型")
        valueList.add("订单金额")
        valueList.add("订单时间")
        valueList.add("订单号码")
        valueList.add("支付方式")
        valueList.add("订单状态")
        val attrs = ConfigAttrs()
        // One mode is applied to all six rows, unlike the per-index modes on the settings screen.
        attrs.setValueList(valueList).setItemMode(Mode.TEXT)
                .setRightTextLength(20)
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineMarginLeft(10)
                .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
        // create() must come before setData, since setItemText reads the viewList it builds.
        ll_item.setConfigAttrs(attrs).create()
        setData()
    }

    private fun setData() {
        mData?.run {
            // type and payType are 1-based indexes into their lists
            if (orderType >= 1 && orderType - 1 < Constants.ORDER_TYPE_LIST.size) {
                // orderType = 1 shows ORDER_TYPE_LIST[0].
                setItemText(0, Constants.ORDER_TYPE_LIST.get(orderType - 1))
            } else {
                // Covers orderType 0, negatives and values past the list; orderType 5 with a
                // four-entry list shows "未知".
                setItemText(0, "未知")
            }
            // Empty values are dropped by setItemText, so the matching row's value stays blank.
            setItemText(1, jine)
            setItemText(2, createTime)
            setItemText(3, orderid)
            if (payType >= 1 && payType - 1 < Constants.PAY_TYPE_LIST.size) {
                setItemText(4, Constants.PAY_TYPE_LIST.get(payType - 1))
            } else {
                // "" is skipped by setItemText, so an unknown payType leaves the row blank.
                setItemText(4, "")
            }
            // Unlike orderType and payType, status is zero-based: status 0 shows TRADE_TYPE_LIST[0].
            if (status < Constants.TRADE_TYPE_LIST.size) {
                setItemText(5, Constants.TRADE_TYPE_LIST.get(status))
            } else {
                // Out-of-range status leaves the status value blank in the same way.
                setItemText(5, "")
            }
        }
    }

    private fun setItemText(position: Int, content: String) {
        // Returns without writing for an index outside viewList or for empty content, so the row
        // keeps whatever text it had.
        if (position < 0 || position > ll_item.viewList.size - 1 || EmptyUtils.isEmpty(content)) return

        val itemText = ll_item.viewList.get(position) as TextItem
        itemText.rightTextView.text = StringUtils.nullToStr(content)
    }

    companion object {
        fun instance(data: MyTradeInfoData): TradeDetailFragment {
            val args = Bundle()
            args.putSerializable("RESULT_DATA", data)
            val fragment = TradeDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
