/*
 * Binds a list of dynamics in two layouts, one rounded image or a nine-picture grid, with a
 * checkbox per row that shows only in edit mode. Checked rows are tracked in two parallel lists,
 * ids in checkedItem and items in checkedItemData, which collectData keeps in step. The checkbox
 * listener set in convert and the select-all in setChooseAll both go through collectData, and
 * setChooseAll then rebinds every row so each checkbox follows checkedItem. setEditMode changes
 * the flag that convert reads and also updates the checkboxes of rows already on screen.
 */
package com.project.ui.three

import android.support.v7.widget.AppCompatCheckBox
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.manager.glide.ImageLoader
import com.project.ui.three.dynamicmanager.DynamicMultiData
import com.project.widget.ninegrid.NineGridView
import com.project.widget.ninegrid.NineImageAdapter

/**
 * <p><b>Description:</b> 动态管理适配器 </p>
 */
class DynamicManagerItemAdapter : BaseMultiItemQuickAdapter<DynamicMultiData, BaseViewHolder>(null) {

    /**
     * Both layouts give their image view the same id, grid_image, which convert reads as a rounded
     * image for one type and as a nine-grid for the other.
     */
    init {
        //0 多张图片 1 单张图片
        addItemType(DynamicMultiData.TYPE_MULTI_IMG, R.layout.item_list_dynamic_manager_multi_picture)
        addItemType(DynamicMultiData.TYPE_SINGLE_IMG, R.layout.item_list_dynamic_manager_single_picture)
    }

    /**
     * 多张图片单张图片宽度==高度 单位px
     */
    private var picSize: Float = ViewUtils.dp2px(90F)

    /**
     * 是否编辑状态
     */
    private var isEditMode: Boolean = false

    /**
     * 选中的项
     */
    var checkedItem = ArrayList<String?>()

    /**
     * 带选中元数据
     */
    var checkedItemData = ArrayList<DynamicMultiData>()

    /**
     * A null holder, item or data returns early and leaves the row as the recycled view had it.
     */
    override fun convert(helper: BaseViewHolder?, item: DynamicMultiData?) {
        with(helper) {
            this ?: return
            with(item ?: return) {
                with(data) {
                    this ?: return
                    //显示标题时间
                    setText(R.id.tv_title, data?.createTime)
                    //显示描述 为空时隐藏控件
                    setText(R.id.tv_describe, data?.title)
                    setGone(R.id.tv_describe, EmptyUtils.isNotEmpty(data?.title))
                    //勾选状态
                    val checkView = getView<AppCompatCheckBox>(R.id.view_check)
                    ViewUtils.setViewVisible(isEditMode, checkView)
                    // The listener is cleared before isChecked is set so that a recycled holder's
                    // old listener does not fire collectData for the previous row's item; a new
                    // listener is attached at the end.
                    checkView.setOnCheckedChangeListener(null)
                    checkView.isChecked = checkedItem.contains(data?.id)


                    // TYPE_SINGLE_IMG shows one rounded image. Every other type, TYPE_MULTI_IMG
                    // included, goes to the nine-grid.
                    when (itemViewType) {
                        DynamicMultiData.TYPE_SINGLE_IMG -> {
                            //显示单张图片
                            val image = getView<SelectableRoundedImageView>(R.id.grid_image)
                            // The image is loaded square at picSize by picSize; with empty content
                            // it is hidden so it does not keep an earlier row's picture.
                            if (EmptyUtils.isNotEmpty(data?.content)) {
                                ImageLoader.loadRound(image, data?.content, picSize, picSize)
                                ViewUtils.setViewVisible(true, image)
                            } else {
                                ViewUtils.setViewVisible(false, image)
                            }
                        }
                        else -> {
                            val ninePic = getView<NineGridView>(R.id.grid_image)
                            //格式九宫格数据
                            formatList(StringUtils.nullToStr(data?.content), ninePic)
                        }
                    }
                    //选中状态改变监听
                    checkView.setOnCheckedChangeListener { _, isChecked ->
                        collectData(isChecked, data?.id, item)

                    }
                }
            }
        }
    }

    /**
     * 收集勾选项数据
     */
    private fun collectData(isAddData: Boolean, dataId: String?, data: DynamicMultiData,isForceAddOrRemove: Boolean = false) {
        // An add with an empty id does nothing; a plain add skips an item already held, while the
        // forced add from setChooseAll removes it and appends it again, so neither path makes a
        // duplicate.
        if (isAddData) {
            if (isForceAddOrRemove) {
                if (EmptyUtils.isNotEmpty(dataId)) {
                    if (checkedItemData.contains(data)) {
                        checkedItem.remove(dataId)
                        checkedItemData.remove(data)
                    }
                    checkedItem.add(dataId)
                    checkedItemData.add(data)
                }
            } else {
                if (EmptyUtils.isNotEmpty(dataId) && !checkedItemData.contains(data)) {
                    checkedItem.add(dataId)
                    checkedItemData.add(data)
                }
            }
        } else {
            // Unchecking removes the id and the item together, and only when the item is held, so
            // both lists stay the same length.
            if (EmptyUtils.isNotEmpty(dataId) && checkedItemData.contains(data)) {
                checkedItem.remove(dataId)
                checkedItemData.remove(data)
            }
        }
    }


    /**
     * 格式化九宫格图片数据
     */
    private fun formatList(content: String?, view: NineGridView) {
        // Splits content on commas and keeps only parts StringUtils.isHttp accepts; "a,b,c" gives
        // three parts to test, and if none pass the grid is hidden.
        var list: ArrayList<String> = ArrayList()
        content?.split(",")?.forEach {
            if (StringUtils.isHttp(it)) list.add(it)
        }
        if (EmptyUtils.isNotEmpty(list)) {
            ViewUtils.setViewVisible(true, view)
            view.adapter = NineImageAdapter(mContext, list)
            view.setOnImageClickListener { position, _ ->
                ImagePagerActivity.startImagePage(mContext, list, position, view.imageViews)
            }
        } else {
            ViewUtils.setViewVisible(false, view)
        }
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(isEdit: Boolean, recyclerView: RecyclerView) {
        // findViewHolderForAdapterPosition returns null for rows not currently laid out, so only
        // visible checkboxes change here; the rest read isEditMode when convert next binds them.
        this.isEditMode = isEdit
        (0 until data.size).mapNotNull { recyclerView.findViewHolderForAdapterPosition(it) }.map { it as BaseViewHolder }.mapNotNull { it.getView<AppCompatCheckBox>(R.id.view_check) }.forEach { ViewUtils.setViewVisible(isEdit, it) }
    }

    /**
     * 全选
     */
    fun setChooseAll(choose: Boolean) {
        // A null id becomes an empty string, which collectData ignores, so such rows are skipped.
        for (index in 0 until data.size) {
            val              itemData     = data[index]
            val              realData = itemData?.data
            val              itemDataId   = realData?.id?:""
            collectData(choose, itemDataId, itemData,true)
        }
        // Rebinding every row makes each checkbox read the updated checkedItem.
        notifyDataSetChanged()
    }

    fun getEditMode(): Boolean = isEditMode
}
