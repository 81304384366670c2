/*
 * Shows a paged list of broadcast records inside a pull-to-refresh layout. The presenter fetches a
 * page by index and size, and the records come back through returnResult into the base list logic.
 * The empty view and the title's right icon both open CreateBroadcastFragment for a result with
 * request code 291. Tapping an avatar opens NearDetailFragment for that record's user id.
 */
package com.project.ui.three.boardcast

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.BroadcastInfoData
import com.project.http.entity.BroadcastRecordInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.mvp.BroadcastPresenterImpl
import com.project.mvp.Contract
import com.project.ui.three.imchat.NearDetailFragment

class BroadcastListFragment :
    BaseListFragment<BroadcastRecordInfoData, BroadcastItemAdapter, Contract.BroadcastView, BroadcastPresenterImpl>(),
    Contract.BroadcastView {

    override fun createPresenterInstance(): BroadcastPresenterImpl = BroadcastPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun setLoadHolder() {
        // The `!!` throws if smartRefreshLayout is not bound by the time this runs.
        smartRefreshLayout!!.run {
            configLoadSir(this, mLoadSir)
        }
    }

    override fun initAdapter(): BroadcastItemAdapter = BroadcastItemAdapter()

    override fun reqHttpData() {
        // The base class holds mPageIndex and mPageSize; it advances or resets them on load-more
        // and refresh.
        mPresenter?.getList(mPageIndex, mPageSize)
    }

    override fun doLogicFunc() {
        // Base setup runs before the title, empty view and listeners are attached.
        super.doLogicFunc()
        handleTitle()
        val emptyView =
            LayoutInflater.from(_mActivity).inflate(R.layout.layout_broadcast_empty, null)
        setEmptyView(emptyView, View.OnClickListener {
            startForResult(CreateBroadcastFragment(), 291)
        })
        // The position indexes adapter.data directly. Only iv_avatar is registered as a child view
        // in the adapter, so that is the only branch here.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as BroadcastRecordInfoData
            when (view.id) {
                R.id.iv_avatar -> start(NearDetailFragment.instance(data.userid))
            }
        }
    }

    private fun handleTitle() {
        setTitle("喊话")
        requireView().findViewById<ImageView>(R.id.iv_right)
            .setImageResource(R.mipmap.icon_add_white)
        ViewUtils.setViewVisible(true, requireView().findViewById<ImageView>(R.id.iv_right))
        attachClickListener(requireView().findViewById<ImageView>(R.id.iv_right))
    }


    /**
     * Every click routed here opens the create screen, whatever the view; iv_right is the one
     * attached in handleTitle.
     */
    override fun onViewClicked(view: View) {
        startForResult(CreateBroadcastFragment(), 291)
    }

    /**
     * This view contract's payment and type callbacks have no use on this screen and do nothing.
     */
    override fun dealResult(isSuccess: Boolean, aliResult: String, wxPayData: WxPayData?) {}

    override fun returnResult(list: List<BroadcastRecordInfoData>?) {
        // Each returned page, including a null one, is handed to the base class to merge into the
        // adapter.
        super.doRightLogic(list)
    }

    override fun returnTypeResult(list: List<BroadcastInfoData>?) {

    }

}
