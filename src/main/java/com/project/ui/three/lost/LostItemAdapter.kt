/*
 * Binds lost-item beans to rows with a picture, name, place and time, plus a selection checkbox in
 * manager mode. The selection lives in two parallel lists, ids and beans, which only collectData
 * changes, from checkbox toggles and from setChooseAll. Rows read checkedItem each time they are
 * bound, so a checkbox follows the lists rather than the recycled view.
 */
package com.project.ui.three.lost

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.LosterInfoBean
import com.project.manager.glide.ImageLoader

class LostItemAdapter(private var isManager: Boolean = false) : BaseQuickAdapter<LosterInfoBean, BaseViewHolder>(R.layout.item_list_lost) {

    /**
     * Ids of the selected items, kept in step with checkedItemData; convert reads it to set each
     * checkbox.
     */
    var checkedItem = arrayListOf<String>()
    var checkedItemData = arrayListOf<LosterInfoBean>()

    private var avatarSize = ViewUtils.dp2px(34f)

    override fun convert(helper: BaseViewHolder?, item: LosterInfoBean?) {
        helper?.let {
            val picture = it.getView<SelectableRoundedImageView>(R.id.iv_picture)
            item?.let {
                val checkView = helper.getView<AppCompatCheckBox>(R.id.view_check).apply {
                    ViewUtils.setViewVisible(isManager, this)
                    // The listener of the item this recycled row showed before is cleared first,
                    // and the checked state comes from checkedItem, so the selection survives row
                    // recycling.
                    setOnCheckedChangeListener(null)
                    isChecked = checkedItem.contains(item.id)
                }

                formatList(StringUtils.nullToStr(item.content), picture)
                helper.setText(R.id.tv_name, item.name)
                helper.setText(R.id.tv_location, item.address)
                helper.setText(R.id.tv_time, item.shijian)

                // Attached only after isChecked is set, so restoring the state during binding does
                // not call collectData.
                checkView.setOnCheckedChangeListener {
                    buttonView, isChecked ->
                    collectData(isChecked,item.id,item)
                }

            }
        }
    }

    /**
     * Only the first comma-separated entry is used, and only if isHttp accepts it; e.g. two URLs
     * joined by a comma show the first, while content with no URL loads an empty path.
     */
    private fun formatList(content: String, view: SelectableRoundedImageView) {
        content.split(",").let {
            if (EmptyUtils.isNotEmpty(it) && StringUtils.isHttp(it[0])) {
                ImageLoader.loadNormal(view, it[0])
            } else {
                ImageLoader.loadNormal(view, "")
            }

        }
    }


    /**
     * 集合数据
     */
    private fun collectData(isAdd: Boolean, id: String,item: LosterInfoBean, isForceAdd: Boolean = false) {
        // Items with an empty id are never stored, and presence is checked on the bean in every
        // branch.
        if (isAdd) {
            if (isForceAdd) {
                // A forced add removes an existing entry before adding it again, so the item ends
                // up once, at the end of both lists.
                if (EmptyUtils.isNotEmpty(id)) {
                    if (checkedItemData.contains(item)) {
                        checkedItem.remove(id)
                        checkedItemData.remove(item)
                    }
                    checkedItem.add(id)
                    checkedItemData.add(item)
                }
            } else {
                // A normal add skips an item that is already present, so repeated toggles do not
                // duplicate it.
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

    fun setEditMode(recyclerView: RecyclerView) {
        // Keeps holders only for positions that currently have a view; other positions return null
        // and are dropped.
        var viewHolderList = (0 until data.size).mapNotNull { position -> recyclerView.findViewHolderForAdapterPosition(position) }
        var baseViewHolderList = viewHolderList.map { it as BaseViewHolder }
        val boxList = mutableListOf<AppCompatCheckBox>()
        baseViewHolderList.forEach {
            it.getView<AppCompatCheckBox>(R.id.view_check)?.apply {
                boxList.add(this)
            }
        }

        boxList.forEach { it->

        }
    }


    /**
     * Calling this with true twice still leaves each item in the lists once, because of the forced
     * add.
     */
    fun setChooseAll(choose: Boolean) {
        for (i in 0 until data.size) {
            collectData(choose, data[i]?.id ?:"",data[i],true)
        }
        // Rebinds every row so that each checkbox reads the new checkedItem.
        notifyDataSetChanged()

    }

}
