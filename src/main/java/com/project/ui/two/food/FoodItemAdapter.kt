package com.project.ui.two.food

import android.view.View

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.FoodInfoData
import com.project.manager.glide.ImageLoader
import com.project.widget.AmountView

/**
 * A store's dishes under their section titles. Each dish row has an amount picker; the picked
 * amount is kept in the dish's checkCount, which gives the cart's total and its items.
 */
class FoodItemAdapter :
    BaseSectionQuickAdapter<FoodSectionData, BaseViewHolder>(R.layout.item_list_food, R.layout.item_list_food_section, null) {

    private var amountListener: AmountListener? = null

    fun setAmountListener(listener: AmountListener) {
        amountListener = listener
    }

    /**
     * The sum of price times amount over the picked dishes.
     */
    val totalPrice: Float
        get() = checkedItemData.sumByDouble { it.money * it.checkCount }.toFloat()

    /**
     * The dishes with an amount above 0.
     */
    val checkedItemData: List<FoodInfoData>
        get() = data.filter { !it.isHeader && it.t != null && it.t.checkCount > 0 }.map { it.t }

    override fun convertHead(helper: BaseViewHolder?, item: FoodSectionData?) {
        helper?.setText(R.id.tv_section, item?.header)
    }

    override fun convert(helper: BaseViewHolder?, item: FoodSectionData?) {
        if (helper == null || item?.t == null) return
        val food = item.t
        val ivPicture = helper.getView<SelectableRoundedImageView>(R.id.iv_picture)
        ImageLoader.loadRound(ivPicture, food.img, ViewUtils.dp2px(60f), ViewUtils.dp2px(60f))
        helper.setText(R.id.tv_name, food.name)
            .setText(R.id.tv_sale_num, "月销${food.xiaoum}")
            .setText(R.id.tv_price, "￥ ${food.money}")
        val amountView = helper.getView<AmountView>(R.id.amount_view)
        // The recycled row shows this dish's amount without reporting it as a change.
        amountView.mListener = null
        amountView.setCurrentNumber(food.checkCount)
        amountView.mListener = object : AmountView.OnAmountChangeListener {
            override fun onAmountChange(view: View, amount: Int, isIncrease: Boolean?) {
                val last = food.checkCount
                if (amount == last) return
                food.checkCount = amount
                val position = helper.layoutPosition - headerLayoutCount
                if (amount > last) {
                    amountListener?.add(view, position, amount, food)
                } else {
                    amountListener?.remove(view, position, amount, food)
                }
            }
        }
    }

    interface AmountListener {
        fun add(view: View, position: Int, amount: Int, item: FoodInfoData)
        fun remove(view: View, position: Int, amount: Int, item: FoodInfoData)
    }
}
