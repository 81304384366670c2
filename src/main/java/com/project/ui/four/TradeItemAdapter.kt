/*
 * Binds each MyTradeInfoData to one item_list_my_trade row, filling the time, name and amount
 * (jine) text views.
 */
package com.project.ui.four

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.project.R
import com.project.http.entity.MyTradeInfoData

/**
交易数据列表的adapter
 */
class TradeItemAdapter : BaseQuickAdapter<MyTradeInfoData, BaseViewHolder>(R.layout.item_list_my_trade){

    override fun convert(helper: BaseViewHolder?, item: MyTradeInfoData?) {
        helper?.run{
            // Binding is skipped when either the holder or the item is null.
            item?.run{
                helper.setText(R.id.tv_time,createTime)
                helper.setText(R.id.tv_name,name)
                helper.setText(R.id.tv_detail,jine)
            }
        }
    }
}
