/*
 * Lets the user select loaded BiaobaiInfoBean entries and delete them. The adapter is built with
 * isManager true so rows show checkboxes, and a header checkbox selects or clears all of them
 * through setChooseAll. When the adapter's checkedItem is not empty, the delete button asks for
 * confirmation and then sends the selected ids to the presenter's dealLost. A successful
 * dealResult drops those rows, clears the selection and passes RESULT_OK back through
 * setFragmentResult.
 */
package com.project.ui.three.love

import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.View

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.BiaobaiInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.BiaobaiPresenterImpl
import com.project.mvp.Contract
import com.project.widget.CommonDialog

class LoveListManagerFragment :
    BaseListFragment<BiaobaiInfoBean, LoveItemAdapter, Contract.BiaobaiView, BiaobaiPresenterImpl>(),
    Contract.BiaobaiView {

    override fun createPresenterInstance(): BiaobaiPresenterImpl {
        return BiaobaiPresenterImpl()
    }

    override fun getResourceId(): Int = R.layout.fragment_list_manager

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LoveItemAdapter = LoveItemAdapter(true)

    override fun reqHttpData() {
        // On a first-page load the selection is cleared before the request, so ids from data that
        // is about to be replaced are not kept.
        if (mPageIndex == PAGE_START) {
            view!!.findViewById<AppCompatCheckBox>(R.id.view_check).setChecked(false)
            mCommonAdapter.setChooseAll(false)
            mCommonAdapter.setEditMode(recyclerView)
        }
        mPresenter?.getList(mPageIndex, mPageSize, true)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("管理")
        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_delete))
        view!!.findViewById<AppCompatCheckBox>(R.id.view_check).setOnCheckedChangeListener { p0, isChecked ->
            mCommonAdapter.setChooseAll(isChecked)
        }
    }

    override fun onViewClicked(view: View) {
        if (view == this.view!!.findViewById<AppCompatButton>(R.id.btn_delete)) {
            if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
                val commonDialog = CommonDialog.newInstance(_mActivity)
                commonDialog.setCanceledOnTouchOutside(true)
                    .setTitleText("删除确认")
                    .setContentText("删除后将无法恢复，确认删除？")
                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setCancelText("取消", R.color.text_content)
                    .setSubmitText("删除", R.color.red)
                    .setSubmit(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            commonDialog.dismiss()
                            // StringUtils.formatWithDot joins all selected ids into one string, so
                            // a single dealLost call covers the whole selection.
                            mPresenter?.dealLost(StringUtils.formatWithDot(mCommonAdapter.checkedItem))
                        }
                    })
                    .setCancel(object : View.OnClickListener {
                        override fun onClick(it: View) {
                            commonDialog.dismiss()
                        }
                    })
                commonDialog.show(childFragmentManager, "delete")
            }
        }
    }

    override fun returnResult(list: List<BiaobaiInfoBean>?) {
        doRightLogic(list)
    }

    override fun detailResult(data: BiaobaiInfoBean?) {}

    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {
        if (isSuccess) {
            // Rows are removed before the lists are cleared, because removeItem walks
            // checkedItemData.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()

            setFragmentResult(RESULT_OK, Bundle())
        }
    }

    /**
     * Each position is looked up with indexOf just before its removal, so earlier removals cannot
     * leave a stale index.
     */
    private fun removeItem(itemList: List<BiaobaiInfoBean>?) {
        itemList?.forEach {
            remove(mCommonAdapter.data.indexOf(it))
        }
    }
}
