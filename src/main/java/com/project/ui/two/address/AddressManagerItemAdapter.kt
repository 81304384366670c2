/*
 * Binds address rows and tracks the user's selection in two parallel lists, one of ids and one of
 * the items. convert restores each checkbox from the saved ids, then sends row taps and checkbox
 * changes to collectData, which adds or removes an entry in both lists together. setChooseAll
 * applies collectData to every loaded item and then redraws the list.
 */
package com.project.ui.two.address

import android.support.v7.widget.AppCompatCheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.project.R
import com.project.http.entity.AddressInfoData

class AddressManagerItemAdapter : BaseQuickAdapter<AddressInfoData, BaseViewHolder>(R.layout.item_list_address) {
    /**
     * Kept in step with checkedItem by collectData; an item with an empty id is never added.
     */
    var checkedItemData = arrayListOf<AddressInfoData>()
    var checkedItem = arrayListOf<String>()

    override fun convert(helper: BaseViewHolder?, item: AddressInfoData?) {
        helper?.run {
            setGone(R.id.view_space, this.layoutPosition != 0)
            setGone(R.id.view_check, true)
            item?.let { data ->
                setText(R.id.tv_name, data.dizhi)
                setText(R.id.tv_detail, data.menpai)
                setText(R.id.tv_contact, "${data.name}(${data.sex}) ${data.phone}")
                val checkView = helper.getView<AppCompatCheckBox>(R.id.view_check)
                // detach the listener of a recycled row so restoring the state does not touch the previous item
                checkView.setOnCheckedChangeListener(null)
                // Checked state is looked up by id, so it survives view recycling.
                checkView.isChecked = checkedItem.contains(data.id ?: "")
                helper.itemView.setOnClickListener {
                    // Flipping the box also fires the listener set below, so collectData runs
                    // twice; the contains guard makes the second call do nothing.
                    checkView.isChecked = !checkView.isChecked
                    collectData(checkView.isChecked, data.id ?: "", data)
                }
                checkView.setOnCheckedChangeListener{ _, isChecked->
                    collectData(isChecked, data.id ?: "", data)
                }
            }
        }
    }

    // isForceAdd moves an already checked item to the end of the selection
    private fun collectData(isAdd: Boolean, id: String, item: AddressInfoData, isForceAdd: Boolean = false){
        if (isAdd) {
            if (isForceAdd){
                if (EmptyUtils.isNotEmpty(id)) {
                    // A selection of [A, B] force-added with A becomes [B, A].
                    if (checkedItemData.contains(item)) {
                        checkedItem.remove(id)
                        checkedItemData.remove(item)
                    }
                    checkedItem.add(id)
                    checkedItemData.add(item)
                }
            }else {
                if (EmptyUtils.isNotEmpty(id) && !checkedItemData.contains(item)) {
                    checkedItem.add(id)
                    checkedItemData.add(item)
                }
            }
        } else {
            if (EmptyUtils.isNotEmpty(id) && checkedItemData.contains(item)) {
                checkedItem.remove(id)
                checkedItemData.remove(item)
            }
        }
    }

    fun setChooseAll(choose: Boolean){
        // With choose false every loaded item is unselected; with true every item is re-added at
        // the end in list order.
        for (i in 0 until data.size){
            collectData(choose, data[i]?.id ?: "", data[i], true)
        }
        // Redraw so each checkbox re-reads checkedItem.
        notifyDataSetChanged()
    }

}
