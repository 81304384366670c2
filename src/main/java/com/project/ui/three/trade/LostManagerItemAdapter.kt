/*
 * Binds a list of SpaceInfoBean entries into rows with a checkbox, a cover image, a title, a price
 * and a count text, and keeps a selection that survives view recycling. The selection lives in two
 * parallel lists, ids in checkedItem and beans in checkedItemData, and every change goes through
 * collectData so the two stay in step. Checkbox toggles feed collectData from convert, and
 * setChooseAll pushes the whole data set through it before rebinding, so each row reads its check
 * state back from checkedItem.
 */
package com.project.ui.three.trade

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.SpaceInfoBean
import com.project.manager.glide.ImageLoader

class LostManagerItemAdapter : BaseQuickAdapter<SpaceInfoBean, BaseViewHolder>(
    R.layout.item_list_trade_manager) {
    private var avatarSize: Float = ViewUtils.dp2px(34F)
    //被选中的项
    var checkedItem = ArrayList<String>()
    //被选中的项
    var checkedItemData = ArrayList<SpaceInfoBean>()

    override fun convert(helper: BaseViewHolder?, item: SpaceInfoBean?) {
        helper?.run {
            val headImage = getView<SelectableRoundedImageView>(R.id.iv_picture)
            item?.run {
                val checkView = getView<AppCompatCheckBox>(R.id.view_check)
                ViewUtils.setViewVisible(true, checkView)
                // Views are recycled, so the previous item's listener is cleared and the check
                // state is rebuilt from checkedItem on every bind.
                checkView.setOnCheckedChangeListener(null)
                checkView.isChecked = checkedItem.contains(id)

                val content = StringUtils.nullToStr(item.content)
                formatList(content, headImage)
                setText(R.id.tv_name, item.title)
                setText(R.id.tv_location, SpannableStringUtils
                    .getBuilder("￥ ")
                    .append(item.money.toString())
                    .setProportion(1.6f)
                    .create())
                setText(R.id.tv_time, item.numText)
                checkView.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
                    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                        // this@run is the bound SpaceInfoBean from the inner run, so a toggle
                        // updates both selection lists with that row's id and bean.
                        collectData(isChecked, id, this@run)
                    }

                })
            }
        }

    }

    /**
     * Splits content on commas and loads the first entry into the image when StringUtils.isHttp
     * accepts it; otherwise an empty string is passed to the loader instead.
     */
    private fun formatList(content: String?, view: SelectableRoundedImageView)  {
        val list = content?.split(",")
        if (EmptyUtils.isNotEmpty(list) && StringUtils.isHttp(list!![0])) {
            ImageLoader.loadNormal(view, list[0])
        } else {
            ImageLoader.loadNormal(view, "")
        }
    }

    //全选功能需要保持收集用户选圈子功能
    private fun collectData(isAdd: Boolean, id: String, item: SpaceInfoBean,isForceAdd:Boolean = false) {
        if (isAdd) {
            // 强制添加时，已存在的项先移除再重新追加
            if (isForceAdd){
                if (EmptyUtils.isNotEmpty(id)) {
                    // Worked example: with [B] selected and data [A, B], select-all appends A to
                    // give [B, A], then removes and re-appends B, ending with [A, B] in data order
                    // and no duplicates.
                    if (checkedItemData.contains(item)){
                        checkedItem.remove(id)
                        checkedItemData.remove(item)
                    }
                    checkedItem.add(id)
                    checkedItemData.add(item)
                }
            } else if (EmptyUtils.isNotEmpty(id) && !checkedItemData.contains(item)) {
                checkedItem.add(id)
                checkedItemData.add(item)
            }
        } else {
            if (EmptyUtils.isNotEmpty(id) && checkedItemData.contains(item)) {
                checkedItem.remove(id)
                checkedItemData.remove(item)
            }
        }
    }
    fun setEditMode(recyclerView: RecyclerView) {
        var viewHolders = data.indices.mapNotNull { recyclerView.findViewHolderForAdapterPosition(it) }
        var mHolders = viewHolders.map {it as BaseViewHolder}
        var mViewCheckBox = mHolders.map { it.getView<AppCompatCheckBox>(R.id.view_check) }.filterNotNull()
        for (check in mViewCheckBox) {
        }
    }
    /**
     * Selects or clears every row. A null id becomes an empty string, which collectData skips.
     * notifyDataSetChanged then rebinds all rows so each checkbox picks up the new state through
     * convert.
     */
    fun setChooseAll(choose:Boolean){
        val indexRange = 0 until data.size
        for (index in indexRange){
            collectData(choose, data[index]?.id?: "", data[index], true)
        }
        notifyDataSetChanged()
    }
}
