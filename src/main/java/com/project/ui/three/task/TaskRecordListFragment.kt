/*
 * Shows one list of entries whose type comes from the fragment arguments and is passed to the
 * presenter's getList on every load. Item taps open the entry's detail, and child taps ask the
 * presenter to run lingquLost for that entry.
 */
package com.project.ui.three.task

import android.os.Bundle

import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SuiShouZhuanPresenterImpl

class TaskRecordListFragment : BaseListFragment<SuiShouZhuanInfoData, TaskItemAdapter, Contract.SuiShouZhuanView, SuiShouZhuanPresenterImpl>(), Contract.SuiShouZhuanView {

    private var type = 1

    override fun getExtrasData(bundle: Bundle) {
        // Falls back to type 1 when the fragment was created without instance.
        type = bundle.getInt("RESULT_DATA", 1)
    }


    override fun initSwipeEnable(): Boolean  = false


    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun initAdapter(): TaskItemAdapter  = TaskItemAdapter()


    override fun reqHttpData() {
        mPresenter?.getList(mPageIndex, mPageSize, type)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            (parentFragment as TaskRecordFragment).start(TaskDetailFragment.instance(mCommonAdapter.data[position]))
        }

        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            mPresenter?.lingquLost(mCommonAdapter.data[position].id)
        }
    }

    companion object {
        fun instance(type: Int): TaskRecordListFragment {
            val fragment = TaskRecordListFragment()
            val bundle = Bundle()
            // The key must match the one read in getExtrasData.
            bundle.putInt("RESULT_DATA", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun returnResult(list: List<SuiShouZhuanInfoData>?) {
        doRightLogic(list)
    }

    override fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?) {
    }

    override fun createPresenterInstance(): SuiShouZhuanPresenterImpl = SuiShouZhuanPresenterImpl()

}
