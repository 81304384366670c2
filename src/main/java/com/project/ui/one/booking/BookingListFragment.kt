/*
 * A list screen of meeting rooms. Its presenter fetches the list when reqHttpData runs, and
 * returnResult hands the rows to the base class's doRightLogic. The load-state views are attached
 * to the refresh layout. Tapping a row opens BookingFragment for that row's id.
 */
package com.project.ui.one.booking

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.project.R
import com.project.http.entity.MeetRoomInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.MeetRoomPresenterImpl

class BookingListFragment : BaseListFragment<MeetRoomInfoData, BookingItemAdapter, Contract.MeetRoomView, MeetRoomPresenterImpl>(), Contract.MeetRoomView {
    override fun createResult(isSuccess: Boolean) {
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun createPresenterInstance(): MeetRoomPresenterImpl {
        return MeetRoomPresenterImpl()
    }

    override fun setLoadHolder() {
        // The !! throws if getSmartRefreshLayout returns null here.
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("会议室预定")
        // view!! needs doLogicFunc to run after the fragment's view exists, or it throws.
        view!!.findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // The position indexes mCommonAdapter.data at click time, so the id comes from the list as
        // currently bound.
        mCommonAdapter.setOnItemClickListener { adapter, view, position -> start(BookingFragment.instance(mCommonAdapter.data.get(position).id))
        }
    }

    override fun initAdapter(): BookingItemAdapter {
        return BookingItemAdapter()
    }

    override fun reqHttpData() {
        mPresenter?.getList()
    }

    override fun returnResult(list: List<MeetRoomInfoData>?) {
        doRightLogic(list)
    }

}
