/*
 * Shows a selectable list of entries loaded through SuiShouZhuanPresenterImpl and lets the user
 * delete the checked ones after a confirmation dialog. Loaded pages come back through returnResult
 * into the base list logic. After a successful delete, dealResult removes the deleted rows and
 * clears the selection. It then sets an empty OK fragment result, which TaskRecordFragment
 * receives in onFragmentResult.
 */
package com.project.ui.three.task

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SuiShouZhuanPresenterImpl
import com.project.widget.CommonDialog

import kotlinx.android.synthetic.main.fragment_list_manager.*

class TaskListManagerFragment : BaseListFragment<SuiShouZhuanInfoData, TaskItemAdapter, Contract.SuiShouZhuanView, SuiShouZhuanPresenterImpl>(), Contract.SuiShouZhuanView {

    override fun getResourceId(): Int  = R.layout.fragment_list_manager


    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun initAdapter(): TaskItemAdapter = TaskItemAdapter(true)


    override fun reqHttpData() {
        // Only a fresh load from the first page resets the selection, so loading further pages
        // keeps whatever is already checked.
        if (mPageIndex == PAGE_START) {
            view_check.isChecked = false
            mCommonAdapter.setChooseAll(false)
            mCommonAdapter.setEditMode(recyclerView)
        }
        // Type 2 is the same list type that the second record tab requests through
        // TaskRecordListFragment.instance(2).
        mPresenter?.getList(mPageIndex, mPageSize, 2)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("管理")
        attachClickListener(btn_delete)

        mCommonAdapter.setOnItemClickListener { _, _, position ->
            start(TaskDetailFragment.instance(mCommonAdapter.data[position]))
        }

        // Child clicks here only show a toast refusing to claim one's own entry, unlike the record
        // list, where they call lingquLost.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            showToastMsg("不可领取自己的随手赚")
        }

        view_check.setOnCheckedChangeListener { _, b ->
            mCommonAdapter.setChooseAll(b)
        }
    }

    override fun onViewClicked(view: View) {
        if (view == btn_delete && EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
            val commonDialog = CommonDialog.newInstance(_mActivity)
            commonDialog
                    .setCanceledOnTouchOutside(true)
                    .setTitleText("删除确认")
                    .setContentText("删除后将无法恢复，确认删除？")
                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setCancelText("取消", R.color.text_content)
                    .setSubmitText("删除", R.color.red).setSubmit {
                        commonDialog.dismiss()
                        // The dialog closes first, then all checked entries go to the presenter as
                        // one string built by StringUtils.formatWithDot; the outcome arrives later
                        // in dealResult.
                        mPresenter?.deleteLost(StringUtils.formatWithDot(mCommonAdapter.checkedItem))
                    }.setCancel {
                        commonDialog.dismiss()
                    }.show(childFragmentManager, "delete")
        }

    }

    override fun returnResult(list: List<SuiShouZhuanInfoData>?) {
        doRightLogic(list)
    }

    // Keeps only the items whose status is not "2"; null when the input is empty
    private fun createData(list: List<SuiShouZhuanInfoData>?): List<SuiShouZhuanInfoData>? {
        return if (EmptyUtils.isEmpty(list)) {
            null
        } else {
            val data = ArrayList<SuiShouZhuanInfoData>()
            list?.forEach {
                if (it.status != "2") {
                    data.add(it)
                }
            }
            data
        }
    }

    override fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?) {
        if (isSuccess) {
            // Rows are removed before the two selection lists are cleared, because removeItem
            // walks checkedItemData. A failed delete changes nothing.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
            setFragmentResult(Activity.RESULT_OK, Bundle())
        }
    }

    private fun removeItem(itemList: MutableList<SuiShouZhuanInfoData>?) {
        itemList?.forEach {
            // The index is looked up again for each item, so positions shifted by earlier removals
            // do not matter.
            remove(mCommonAdapter.data.indexOf(it))
        }
    }

    override fun createPresenterInstance(): SuiShouZhuanPresenterImpl = SuiShouZhuanPresenterImpl()


}
