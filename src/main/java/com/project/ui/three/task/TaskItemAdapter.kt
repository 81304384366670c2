/*
 * Shows each task as a list row with its place, address, time, note, price and a claim button, and
 * keeps a multi-selection in two parallel lists: ids in checkedItem and whole items in
 * checkedItemData. The checkbox listener set in convert and the select-all pass in setChooseAll
 * both feed collectData, which is the only place that edits the two lists. collectData keeps them
 * in step, and convert reads checkedItem back on each bind so recycled rows show the saved
 * selection.
 */
package com.project.ui.three.task

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.manager.ToastManager
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.SuiShouZhuanInfoData

class TaskItemAdapter(private val isManager: Boolean = false) :
    BaseQuickAdapter<SuiShouZhuanInfoData, BaseViewHolder>(R.layout.item_list_getmoney) {

    //存储选中状态
    var checkedItem = arrayListOf<String>()  //选择项目id
    /**
     * Kept in the same order as checkedItem; collectData adds and removes both together.
     */
    var checkedItemData = arrayListOf<SuiShouZhuanInfoData>() // 项目item

    override fun convert(helper: BaseViewHolder?, item: SuiShouZhuanInfoData?) {
        helper?.run {
            item?.run {
                val checkView = getView<AppCompatCheckBox>(R.id.view_check)
                // The checkbox is only visible when the adapter was built with isManager true.
                ViewUtils.setViewVisible(isManager, checkView)
                // Views are recycled, so each bind clears the previous item's listener and restores
                // the box from checkedItem instead of keeping the previous row's state.
                checkView.setOnCheckedChangeListener(null)
                checkView.isChecked = checkedItem.contains(id)

                setText(R.id.tv_place, name)
                setText(R.id.tv_task, address) //address
                setText(R.id.tv_time, createTime)
                setText(R.id.tv_detail, beizhu) //beizhu

                // The money text is followed by " 元"; setProportion is called after append, and an
                // empty value passes through StringUtils.nullToStr before building.
                val spanMoney = SpannableStringUtils.getBuilder(StringUtils.nullToStr(money))
                    .append(" 元").setProportion(0.5f)
                    .create()
                setText(R.id.tv_price, spanMoney)

                // BaseViewHolder.setGone shows the claim button when true and hides it with GONE
                // otherwise, so only status "1" rows can be claimed.
                setGone(R.id.btn_get, item.status == "1")

                // The listener is attached after isChecked was restored above, so restoring the
                // saved state does not write back into the selection.
                checkView.setOnCheckedChangeListener { buttonView, isChecked ->
                    //状态为"2"时撤销勾选变化
                    if (item.status == "2"){
                        checkView.isChecked = !isChecked
                    }
                    collectData(isChecked,id,item)
                }
            }
            // Claim clicks are routed to the adapter's item child click listener.
            addOnClickListener(R.id.btn_get)
        }

    }


    /**
     * 存储选中数据
     */
    private fun collectData(
        isAdd: Boolean,
        id: String,
        item: SuiShouZhuanInfoData,
        isForceAdd: Boolean= false
    ) {
        // For a status "2" item, a request to add shows a toast and leaves both lists unchanged;
        // removal is not blocked here.
        if (item.status == "2" && isAdd)ToastManager.showShortToast("未送达随手赚不可删除")
        else{
            if (isAdd) {
                // A forced add first removes an existing entry and then appends it, so repeated
                // select-all leaves one copy. For example, checkedItem ["a"] stays ["a"] after
                // forcing "a" again.
                if (isForceAdd){
                    //强制添加(全选)
                    if (EmptyUtils.isNotEmpty(id)) {
                        if (checkedItemData.contains(item)){
                            checkedItem.remove(id)
                            checkedItemData.remove(item)
                        }
                        this.checkedItem.add(id) //id
                        this.checkedItemData.add(item)
                    }
                }else{
                    //正常添加
                    if (EmptyUtils.isNotEmpty(id) && !checkedItemData.contains(item)) {
                        this.checkedItem.add(id) //id
                        this.checkedItemData.add(item)
                    }
                }
            } else {
                // Removing an id that was never stored, or an empty id, changes nothing.
                if (EmptyUtils.isNotEmpty(id) && checkedItemData.contains(item)) {
                    this.checkedItem.remove(id) //id
                    this.checkedItemData.remove(item)
                }
            }
        }
    }

    /**
     * 获取当前可见项的多选框集合
     *
     */
    fun setEditMode(recyclerView: RecyclerView) {
        val holders = (0 until data.size).mapNotNull { recyclerView.findViewHolderForAdapterPosition(it) }
        val baseHolders = holders.map { it as BaseViewHolder }
        val checks = baseHolders.mapNotNull { it.getView<AppCompatCheckBox>(R.id.view_check) }
        checks.forEach {
        }
    }



    /**
     * 全选
     */
    fun setChooseAll(choose: Boolean){
        // A null id becomes "", which collectData skips, so such rows are never selected.
        for (i in data.indices){
            collectData(choose,data[i]?.id?:"",data[i],true)
        }
        //刷新UI
        notifyDataSetChanged()
    }



}
