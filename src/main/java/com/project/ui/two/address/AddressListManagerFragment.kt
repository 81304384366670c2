/*
 * Manages the same address data with checkable rows, a select-all box and a delete button. Delete
 * asks for confirmation and then sends the checked ids, joined by StringUtils.formatWithDot, to
 * the presenter. When deletion succeeds, dealResult removes those rows locally, clears both
 * selection lists and sets RESULT_OK with an empty bundle. A first-page reload resets select-all,
 * and an empty first page hides the manager panel.
 */
package com.project.ui.two.address

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.View

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.AddressInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.AddressPresenterImpl
import com.project.mvp.Contract
import com.project.widget.CommonDialog

import me.yokeyword.fragmentation.ISupportFragment

class AddressListManagerFragment : BaseListFragment<AddressInfoData, AddressManagerItemAdapter, Contract.AddressView, AddressPresenterImpl>(),
        Contract.AddressView {

    override fun createPresenterInstance(): AddressPresenterImpl {
        return AddressPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_manager
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): AddressManagerItemAdapter {
        return AddressManagerItemAdapter()
    }

    override fun reqHttpData() {
        // Only a first-page load resets selection, so load-more keeps the rows already checked.
        if (mPageIndex == PAGE_START) {
            view!!.findViewById<AppCompatCheckBox>(R.id.view_check).isChecked = false
            mCommonAdapter.setChooseAll(false)
        }
        mPresenter?.getList()
    }


    override fun doLogicFunc() {
        super.doLogicFunc()
        handleTitle()

    }

    private fun handleTitle() {
        setTitle("收货地址")
        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_delete))
        // Toggling the box selects or clears every row through the adapter.
        view!!.findViewById<AppCompatCheckBox>(R.id.view_check).setOnCheckedChangeListener { _, isCheck ->
            run {
                mCommonAdapter.setChooseAll(isCheck)
            }
        }
    }

    override fun onViewClicked(view: View) {
        // With nothing checked, the click does nothing and no dialog appears.
        if (view == this.view!!.findViewById<View>(R.id.btn_delete) && EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
            val commonDialog = CommonDialog.newInstance(_mActivity)
            commonDialog.setCanceledOnTouchOutside(true)
                    .setTitleText("删除确认")
                    .setContentText("删除后将无法恢复，确认删除？")
                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setCancelText("取消", R.color.text_content)
                    .setSubmitText("删除", R.color.red)
                    .setSubmit {
                        commonDialog.dismiss()
                        // The request is sent only after the user confirms, with all checked items
                        // joined into one string.
                        mPresenter?.delDetail(StringUtils.formatWithDot(mCommonAdapter.checkedItem))
                    }
                    .setCancel {
                        commonDialog.dismiss()
                    }
                    .show(childFragmentManager, "delete")
        }
    }

    override fun returnResult(list: List<AddressInfoData>?) {
        if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(list)) {
            // Hides the select-all and delete panel when the first page has no addresses, and
            // later pages always show it.
            ViewUtils.setViewVisible(false, view!!.findViewById(R.id.view_manager))
        } else {
            ViewUtils.setViewVisible(true, view!!.findViewById(R.id.view_manager))
        }
        // Runs in both branches, so the base class still handles an empty first page itself.
        doRightLogic(list)
    }

    override fun dealResult(isSuccess: Boolean) {
        // On failure, or on success with no checked data, the list and the selection stay as they
        // were.
        if (isSuccess && EmptyUtils.isNotEmpty(mCommonAdapter.checkedItemData)) {
            // Rows are removed locally instead of reloading the list from the server.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
            // The result carries no data and only tells the opener that the list changed.
            setFragmentResult(ISupportFragment.RESULT_OK, Bundle())
        }
    }

    private fun removeItem(addressList: List<AddressInfoData>?) {
        addressList?.forEach {
            // Each index is looked up right before its removal, so earlier removals shifting the
            // rows do not affect later lookups.
            remove(mCommonAdapter.data.indexOf(it))
        }
    }

}
