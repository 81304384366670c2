/*
 * Manager form of the lost-and-found list: the same entries load through LostPresenterImpl with
 * the extra true flag, and LostItemAdapter is built in its checkable mode. A select-all checkbox
 * and a delete button act on the adapter's checked entries. Confirming the dialog sends the
 * checked items, joined by StringUtils.formatWithDot, to dealLost. When dealResult reports
 * success, the matching rows are removed, both checked collections are emptied, and RESULT_OK is
 * set for the fragment that started this one for a result.
 */
package com.project.ui.three.lost

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.LosterInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.LostPresenterImpl
import com.project.widget.CommonDialog

class LostListManagerFragment : BaseListFragment<LosterInfoBean, LostItemAdapter, Contract.LostView, LostPresenterImpl>()
    , Contract.LostView {

    override fun createPresenterInstance(): LostPresenterImpl = LostPresenterImpl()

    override fun getResourceId(): Int =R.layout.fragment_list_manager

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)

    }

    override fun initAdapter(): LostItemAdapter {
        return LostItemAdapter(true)
    }

    override fun reqHttpData() {
        // Reloading from the first page clears the selection: the select-all box is unchecked and
        // the adapter's choose-all is reset before new data arrives. Loads of later pages keep the
        // current selection.
        if (mPageIndex == PAGE_START) {
            view!!.findViewById<AppCompatCheckBox>(R.id.view_check).isChecked =false
            mCommonAdapter.setChooseAll(false)
            mCommonAdapter.setEditMode(recyclerView)
        }
        mPresenter?.getList(mPageIndex, mPageSize, true)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("管理")
        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_delete))

        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            val id = mCommonAdapter.data[position].id
            start(LostDetailFragment.instance(id))
        }

        // Toggling the box marks or clears every row through the adapter. The programmatic uncheck
        // in reqHttpData also fires this listener with false when the box was checked.
        view!!.findViewById<AppCompatCheckBox>(R.id.view_check).setOnCheckedChangeListener { buttonView, isChecked ->
            mCommonAdapter.setChooseAll(isChecked)
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
            this.view!!.findViewById<AppCompatButton>(R.id.btn_delete) -> {
                // With nothing checked, the button does nothing and no dialog appears.
                if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
                    //弹窗
                    val commonDialog = CommonDialog.newInstance(_mActivity)
                    commonDialog.setCanceledOnTouchOutside(true).setTitleText("删除确认").setContentText("删除后将无法恢复，确认删除？")
                            .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                            .setCancelText("取消", R.color.text_content).setSubmitText("删除", R.color.red)
                            .setSubmit(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    commonDialog.dismiss()
                                    // The dialog is dismissed before the request goes out; the
                                    // outcome comes back through dealResult.
                                    mPresenter?.dealLost(StringUtils.formatWithDot(mCommonAdapter.checkedItem))
                                }

                            }).setCancel(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    commonDialog.dismiss()
                                }
                            }).show(getChildFragmentManager(), "delete")
                }
            }

        }
    }

    override fun returnResult(list: List<LosterInfoBean>?) {
        doRightLogic(list)
    }

    override fun detailResult(data: LosterInfoBean?) {

    }

    override fun dealResult(isSuccess: Boolean, type: Int) {
        if (isSuccess) {
            // Removal must come before the checked lists are cleared, because removeItem reads
            // checkedItemData.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
          setFragmentResult(Activity.RESULT_OK, Bundle())

        }

    }

    private fun removeItem(itemList: MutableList<LosterInfoBean>?) {
        itemList?.run {
            for (item in this) {
                // Each checked entry is found by its index in the adapter's current data and
                // removed through the base class's remove.
                this@LostListManagerFragment.remove(mCommonAdapter.data!!.indexOf(item))
            }
        }

    }
}
