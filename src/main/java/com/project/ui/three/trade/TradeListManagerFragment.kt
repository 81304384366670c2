/*
 * Shows trade posts in a checkable list and deletes the selected ones. Pages load through
 * XianzhiPresenterImpl.getList with a third argument true, and loading the first page resets the
 * select-all box and the adapter's selection. The delete button confirms in a dialog, then sends
 * the checked items as one string to dealLost. On success, dealResult removes those rows, clears
 * both selection lists and sets RESULT_OK, so the screen that started this one for a result
 * receives it.
 */
package com.project.ui.three.trade

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.SpaceInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.XianzhiPresenterImpl
import com.project.widget.CommonDialog

import kotlinx.android.synthetic.main.fragment_list_manager.*

class TradeListManagerFragment :
        BaseListFragment<SpaceInfoBean, LostManagerItemAdapter, Contract.XianzhiView, XianzhiPresenterImpl>(),
        Contract.XianzhiView {

    override fun createPresenterInstance(): XianzhiPresenterImpl {
        return XianzhiPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_manager
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LostManagerItemAdapter {
        return LostManagerItemAdapter()
    }

    override fun reqHttpData() {
        // Selection is reset only when reloading from PAGE_START; loading later pages keeps the
        // current checks.
        if (mPageIndex == BaseListFragment.PAGE_START) {
            // If the box was checked, unchecking it also fires its change listener, which calls
            // setChooseAll(false).
            view_check.isChecked = false
            mCommonAdapter.setChooseAll(false)
            mCommonAdapter.setEditMode(recyclerView)
        }

        mPresenter?.getList(mPageIndex, mPageSize, true)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        setTitle("管理")

        attachClickListener(btn_delete)

        mCommonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val infoBean = mCommonAdapter.data[position]
                start(TradeDetailFragment.instance(infoBean.id))
            }
        }

        // Toggling the box selects or clears every row through the adapter; buttonView is unused.
        view_check.setOnCheckedChangeListener { buttonView, isChecked ->
            mCommonAdapter.setChooseAll(isChecked)
        }
    }

    override fun onViewClicked(view: View) {
        // Only btn_delete is handled, and with nothing checked the tap does nothing.
        if (view == btn_delete) {
            //删除
            if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
                //confirm
                CommonDialog.newInstance(_mActivity).run {
                    setCanceledOnTouchOutside(true)
                        .setTitleText("删除确认")
                        .setContentText("删除后将无法恢复，确认删除？")
                        .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                        .setCancelText("取消", R.color.text_content)
                        .setSubmitText("删除", R.color.red)
                        .setSubmit(object : View.OnClickListener {
                            override fun onClick(it: View) {
                                // The dialog closes before the request is sent, and the rows stay
                                // until dealResult reports success.
                                dismiss()
                                // formatWithDot turns the checked items into one string, so a
                                // single dealLost call covers all of them.
                                mPresenter?.dealLost(StringUtils.formatWithDot(mCommonAdapter.checkedItem))
                            }
                        })
                        .setCancel(object : View.OnClickListener {
                            override fun onClick(it: View) {
                                dismiss()
                            }
                        })
                }.show(childFragmentManager, "delete")
            }
        }
    }

    override fun returnResult(list: List<SpaceInfoBean>?) {
        doRightLogic(list)
    }

    override fun detailResult(data: SpaceInfoBean?) {

    }

    // type and image are not read; any success is taken as the deletion having finished.
    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {
        if (isSuccess) {
            // Rows are removed before the selection lists are cleared, because removeItem walks
            // checkedItemData.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
            // An empty Bundle with RESULT_OK tells the opener that items were deleted, for example
            // TradeListFragment, which started this screen with code 291.
            setFragmentResult(RESULT_OK, Bundle())
        }
    }

    private fun removeItem(itemList: MutableList<SpaceInfoBean>?) {
        if (itemList != null) {
            for (item in itemList) {
                // Each bean is looked up again in the current data, so indexes stay right as rows
                // shift. For checked beans at 1 and 3, removing the first moves the second to 2,
                // where indexOf finds it.
                remove(mCommonAdapter.data.indexOf(item))
            }
        }
    }
}
