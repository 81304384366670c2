/*
 * Binds each BiaobaiInfoBean to a list row and, when built with isManager true, shows a checkbox
 * per row. The selection lives in two parallel lists: checkedItem holds ids and checkedItemData
 * holds the items. convert restores each row's checkbox from checkedItem and then re-attaches the
 * listener, so user toggles go through collectData, which keeps both lists in step. setChooseAll
 * applies one choice to every loaded item and rebinds all rows so the boxes match the lists, while
 * formatList turns the content text into the row's image grid.
 */
package com.project.ui.three.love

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.http.entity.BiaobaiInfoBean
import com.project.widget.ninegrid.NineImageAdapter
import com.project.widget.ninegrid.ThreeGridView

/**
 * isManager only controls whether the checkbox is visible; the selection lists and the listener
 * work the same either way.
 */
class LoveItemAdapter(private var isManager: Boolean = false) :
    BaseQuickAdapter<BiaobaiInfoBean, BaseViewHolder>(R.layout.item_list_biaobai) {

    /**
     * Ids of selected rows, kept in the same order as checkedItemData; LoveListManagerFragment
     * sends these ids for deletion.
     */
    var checkedItem = arrayListOf<String>()
    var checkedItemData = arrayListOf<BiaobaiInfoBean>()

    override fun convert(helper: BaseViewHolder?, item: BiaobaiInfoBean?) {
        helper?.let {
            val ninePic = helper.getView<ThreeGridView>(R.id.view_pictures)
            item?.let {
                val checkView = helper.getView<AppCompatCheckBox>(R.id.view_check)
                ViewUtils.setViewVisible(isManager, checkView)
                // detach the listener of a recycled row before restoring the checked state
                checkView.setOnCheckedChangeListener(null)
                checkView.isChecked = checkedItem.contains(item.id)

                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_describe, item.loveName)
                helper.setText(R.id.tv_time, item.createTime)

                val s = StringUtils.nullToStr(item.content)
                formatList(s, ninePic)
                // Attached only after isChecked is set, so restoring a recycled row's state never
                // calls collectData.
                checkView.setOnCheckedChangeListener { p0, isChecked ->
                    collectData(isChecked, item.id, item)
                }
            }
        }
    }

    /**
     * Keeps only the comma-separated parts that StringUtils.isHttp accepts. The grid shows at most
     * the first three, but a tap opens the pager over the whole kept list: for content
     * "x,u1,u2,u3,u4" where u1 to u4 pass, four are kept, three are shown, and the pager pages
     * through all four. When nothing is kept, the grid is hidden.
     */
    private fun formatList(content: String, view: ThreeGridView) {
        val list = arrayListOf<String>()
        val images = content.split(",")
        for (element in images) {
            if (StringUtils.isHttp(element)) {
                list.add(element)
            }
        }
        if (EmptyUtils.isNotEmpty(list)) {
            ViewUtils.setViewVisible(true, view)
            if (list.size > 2) {
                view.setAdapter(NineImageAdapter(mContext, list.take(3)))
            } else {
                view.setAdapter(NineImageAdapter(mContext, list))
            }
            view.onImageClickListener = object : ThreeGridView.OnImageClickListener {
                override fun onImageClick(position: Int, v: View?) {
                    ImagePagerActivity.startImagePage(mContext, list, position, view.imageViews)
                }
            }
        } else {
            ViewUtils.setViewVisible(false, view)
        }
    }

    /**
     * Changes both lists together and ignores an empty id. A plain add skips an item already
     * present, so re-checking a row makes no duplicate. A forced add first removes any existing
     * entry, which moves it to the end. A removal only acts when the item is present.
     */
    private fun collectData(
        isAdd: Boolean,
        id: String,
        item: BiaobaiInfoBean,
        isForceAdd: Boolean = false
    ) {
        if (isAdd) {
            if (isForceAdd) {
                if (EmptyUtils.isNotEmpty(id)) {
                    if (checkedItemData.contains(item)) {
                        checkedItem.remove(id)
                        checkedItemData.remove(item)
                    }
                    checkedItem.add(id)
                    checkedItemData.add(item)
                }
            } else {
                if (EmptyUtils.isNotEmpty(id)) {
                    if (!checkedItemData.contains(item)) {
                        checkedItem.add(id)
                        checkedItemData.add(item)
                    }
                }
            }
        } else {
            if (EmptyUtils.isNotEmpty(id)) {
                if (checkedItemData.contains(item)) {
                    checkedItem.remove(id)
                    checkedItemData.remove(item)
                }
            }
        }
    }

    fun setEditMode(recyclerView: RecyclerView) {
        val holder = arrayListOf<RecyclerView.ViewHolder>()
        for (index in data.indices) {
            holder.add(recyclerView.findViewHolderForAdapterPosition(index) ?: continue)
        }
        val baseHolder = arrayListOf<BaseViewHolder>()
        holder.forEach {
            baseHolder.add(it as BaseViewHolder)
        }
        val checkList = arrayListOf<AppCompatCheckBox>()
        baseHolder.forEach {
            checkList.add(it.getView(R.id.view_check) ?: return@forEach)
        }
        checkList.forEach {
        }

    }

    /**
     * A null id becomes an empty string, so collectData skips that item; adding is forced.
     * notifyDataSetChanged then rebinds the rows so convert redraws every box from checkedItem.
     */
    fun setChooseAll(choose: Boolean) {
        val count = data.size
        for (index in 0 until count) {
            collectData(choose, data[index]?.id ?: "", data[index], true)
        }
        notifyDataSetChanged()
    }
}
