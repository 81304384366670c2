/*
 * Lists the current user's dynamic posts and offers a manage mode for selecting and deleting them
 * in bulk. Loading runs from reqHttpData to the presenter's getDynamicList and then to
 * returnResult, which wraps each DynamicInfoData in a DynamicMultiData before handing the page to
 * doRightLogic. The title's right text toggles manage mode and the manager bar, the check box
 * selects or clears all rows, and btn_delete asks for confirmation before calling deleteDynamic.
 * deleteResult then drops the selected rows and notifies other screens. Selection state lives in
 * the adapter's checkedItem and checkedItemData lists.
 */
package com.project.ui.three

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatCheckBox
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.BroadcastRecordInfoData
import com.project.http.entity.DynamicInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SquarePresenterImpl
import com.project.ui.three.dynamicmanager.DynamicMultiData
import com.project.widget.CommonDialog
import android.support.v4.content.ContextCompat
import com.common.manager.eventbus.ValueEvent
import org.greenrobot.eventbus.EventBus

class DynamicListManagerFragment :
    BaseListFragment<DynamicMultiData, DynamicManagerItemAdapter, Contract.SquareView, SquarePresenterImpl>(),
    Contract.SquareView {
    override fun createPresenterInstance(): SquarePresenterImpl {
        return SquarePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_dynamic
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): DynamicManagerItemAdapter {
        return DynamicManagerItemAdapter()
    }

    override fun reqHttpData() {
        // A first-page load, such as a refresh, also leaves manage mode. The select-all box, the
        // selection and the edit mode are all reset before the request, so a refreshed list never
        // shows stale checks.
        if (mPageIndex == PAGE_START) {
            requireView().findViewById<AppCompatCheckBox>(R.id.view_check).isChecked = false
            mCommonAdapter.setChooseAll(false)
            mCommonAdapter.setEditMode(false, recyclerView) //退出管理
        }
        mPresenter?.getDynamicList(mPageIndex, mPageSize, true)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        handleTitle()
    }

    private fun handleTitle() {
        setTitle("我的动态")
        requireView().findViewById<ConstraintLayout>(R.id.navigation)
            .setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        requireView().findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        setTitleRight("管理")
        attachClickListener(requireView().findViewById(R.id.tv_right))
        attachClickListener(requireView().findViewById(R.id.btn_delete))
        // Toggling the box selects or clears every row through the adapter. It also fires when
        // code changes isChecked, as reqHttpData and onViewClicked do.
        requireView().findViewById<AppCompatCheckBox>(R.id.view_check).setOnCheckedChangeListener { _, b ->
            mCommonAdapter.setChooseAll(b)
        }
    }

    override fun returnResult(list: List<DynamicInfoData>?) {
        doRightLogic(returnData(list))
    }

    /**
     * Returns an empty list for null input, so doRightLogic always receives a non-null page.
     */
    private fun returnData(data: List<DynamicInfoData>?): MutableList<DynamicMultiData> {
        val list = ArrayList<DynamicMultiData>()
        data?.forEach {
            list.add(DynamicMultiData(it))
        }
        return list
    }

    override fun onViewClicked(view: View) {
        if (view == requireView().findViewById<TextView?>(R.id.tv_right)) {
            // The manager bar is made visible when it is currently GONE and is hidden otherwise,
            // so it flips together with the edit mode below.
            ViewUtils.setViewVisible(
                requireView().findViewById<LinearLayout?>(R.id.view_manager).visibility == View.GONE,
                requireView().findViewById(R.id.view_manager)
            )
            if (!mCommonAdapter.getEditMode()) {
                setTitleRight("完成")
                mCommonAdapter.setEditMode(true, recyclerView)
            } else {
                // Leaving manage mode clears the selection before edit mode is turned off.
                mCommonAdapter.setChooseAll(false)
                setTitleRight("管理")
                requireView().findViewById<AppCompatCheckBox>(R.id.view_check).isChecked = false
                mCommonAdapter.setEditMode(false, recyclerView)
            }
        } else if (view == requireView().findViewById<AppCompatButton>(R.id.btn_delete)) {
            // Nothing happens unless at least one row is checked.
            if (EmptyUtils.isNotEmpty(mCommonAdapter.checkedItem)) {
                val commonDialog = CommonDialog.newInstance(_mActivity)
                val dialog = commonDialog.setCanceledOnTouchOutside(true)
                    .setTitleText("删除确认")
                    .setContentText("删除后将无法恢复，确认删除？")
                    .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                    .setCancelText("取消", R.color.text_content)
                    .setSubmitText("删除", R.color.red)
                    .setSubmit {
                        // The dialog is dismissed before the request is sent. The second argument
                        // is true only when more than one row is checked, so two selected ids give
                        // true and one gives false.
                        commonDialog.dismiss()
                        mPresenter?.deleteDynamic(
                            StringUtils.formatWithDot(mCommonAdapter.checkedItem),
                            mCommonAdapter.checkedItem.size > 1,
                            mCommonAdapter.checkedItemData
                        )
                    }.setCancel {
                        commonDialog.dismiss()
                    }
                dialog.show(childFragmentManager, "delete")
            }
        }
    }

    override fun deleteResult(isSuccess: Boolean, itemList: List<DynamicMultiData>?) {
        if (isSuccess && EmptyUtils.isNotEmpty(itemList)) {
            // Removes the adapter's own checkedItemData rather than itemList. It must run before
            // the two clears below, because removeItem iterates that same list.
            removeItem(mCommonAdapter.checkedItemData)
            mCommonAdapter.checkedItem.clear()
            mCommonAdapter.checkedItemData.clear()
            //通知动态刷新
            setFragmentResult(Activity.RESULT_OK, Bundle())
            EventBus.getDefault().post(ValueEvent(ValueEvent.RESET_DYNAMIC, true))
        }
    }

    private fun removeItem(itemList: MutableList<DynamicMultiData>?) {
        itemList?.forEach {
            // Each row's index is looked up again just before its removal, so positions that shift
            // after earlier removals are still correct.
            remove(mCommonAdapter.data.indexOf(it))
        }
    }

    /**
     * Required by Contract.SquareView. This screen has no use for this callback or for
     * returnBroadcastResult below, and leaves both empty.
     */
    override fun dealResult(isSuccess: Boolean, position: Int, funType: Int, view: View?) {

    }

    override fun returnBroadcastResult(data: BroadcastRecordInfoData?) {

    }
}
