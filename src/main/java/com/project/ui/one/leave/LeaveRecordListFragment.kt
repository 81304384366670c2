/*
 * Shows a paged list of leave records filtered by a type string passed in the arguments.
 * reqHttpData asks the presenter for one page of that type, and returnResult passes the
 * presenter's list to doRightLogic. The other presenter callbacks are left empty. Tapping a row
 * asks the parent LeaveRecordFragment to open LeaveAuditingFragment for that record's id and the
 * same type.
 */
package com.project.ui.one.leave

import android.os.Bundle

import com.common.manager.Constants.RESULT_DATA
import com.project.http.entity.LeaveInfoBean
import com.project.http.entity.LeaveInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.LeavePresenterImpl

class LeaveRecordListFragment : BaseListFragment<LeaveInfoBean, LeaveRecordItemAdapter, Contract.LeaveView, LeavePresenterImpl>(), Contract.LeaveView {

    private var type = ""

    companion object {

        fun instance(type: String): LeaveRecordListFragment {
            val fragment = LeaveRecordListFragment()
            val bundle = Bundle()
            bundle.putString(RESULT_DATA, type)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun createPresenterInstance(): LeavePresenterImpl {
        return LeavePresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        // Falls back to "0" when no type is stored, so the parseInt in reqHttpData still gets a
        // number.
        type = bundle.getString(RESULT_DATA, "0")
    }

    override fun dealResult(isSuccess: Boolean) {
    }

    override fun returnUserResult(userInfoData: LeaveInfoData?) {
    }

    override fun detailResult(detailBean: LeaveInfoBean?) {
    }

    override fun returnResult(infoData: List<LeaveInfoBean>?) {
        doRightLogic(infoData)
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LeaveRecordItemAdapter {
        return LeaveRecordItemAdapter()
    }

    override fun reqHttpData() {
        // type must be a decimal integer string; a non-numeric value given to instance makes
        // parseInt throw NumberFormatException here.
        mPresenter?.getList(mPageIndex, mPageSize, Integer.parseInt(type))
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        // The cast requires this fragment to be a child of LeaveRecordFragment; under any other
        // parent a row tap throws ClassCastException.
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            (parentFragment as LeaveRecordFragment).start(LeaveAuditingFragment.instance(mCommonAdapter.data[position].id, type))
        }
    }
}
