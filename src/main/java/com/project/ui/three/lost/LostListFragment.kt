/*
 * Shows a paged list of lost-and-found entries loaded through LostPresenterImpl, opens a detail
 * screen when a row is tapped, and adds an icon button to the title bar. The base list class
 * drives paging: reqHttpData asks the presenter for page mPageIndex of size mPageSize, and the
 * answer comes back through returnResult, which hands it to doRightLogic. A click on the title
 * icon reaches onViewClicked, which shows a two-entry popup. That popup leads to the create or
 * manage screens, both started for a result with request code 291.
 */
package com.project.ui.three.lost

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.common.utils.EmptyUtils
import com.common.widget.popwindow.BasePopupWindow
import com.project.R
import com.project.http.entity.LosterInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.LostPresenterImpl
import com.project.ui.three.DynamicCreatePopup

class LostListFragment :
    BaseListFragment<LosterInfoBean, LostItemAdapter, Contract.LostView, LostPresenterImpl>(),
    Contract.LostView {

    /**
     * Built on the first icon click and reused for later clicks, so every later click shows the
     * same popup instance.
     */
    private var menuPopup: DynamicCreatePopup? = null

    override fun createPresenterInstance(): LostPresenterImpl = LostPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LostItemAdapter {
        return LostItemAdapter()
    }

    override fun reqHttpData() {
        mPresenter?.getList(mPageIndex, mPageSize)
    }

    /**
     * Runs after the base setup, so mCommonAdapter already exists when the row listener is
     * attached; the tapped row's id decides which entry LostDetailFragment shows.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()
        handleTitle()

        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            val id = mCommonAdapter.data[position].id
            start(LostDetailFragment.instance(id))
        }
    }

    private fun handleTitle() {
        setTitle("失物招领")
        // The view is force-unwrapped, so this must run only while the fragment's view exists and
        // the layout holds the iv_right icon.
        view!!.findViewById<ImageView>(R.id.iv_right).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_add_white)
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
    }

    override fun onViewClicked(view: View) {
        moreFunc(view)
    }

    private fun moreFunc(v: View) {
        if (EmptyUtils.isEmpty(menuPopup)) {
            menuPopup = DynamicCreatePopup(context as Activity, "发布", "管理")
        }

        menuPopup?.showPopupWindow(v)
        menuPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {

            }
        })
        menuPopup?.setTypeListener(object : DynamicCreatePopup.TypeListener {
            override fun setPosition(position: Int) {

                // Position 0 is the first label passed to the popup constructor; any other
                // position opens the management list.
                if (position == 0) {
                    startForResult(CreateLostFragment(), 291)
                } else {
                    //管理
                    startForResult(LostListManagerFragment(), 291)
                }
            }
        })

    }

    override fun returnResult(list: List<LosterInfoBean>?) {
        doRightLogic(list)
    }

    override fun detailResult(data: LosterInfoBean?) {

    }

    override fun dealResult(isSuccess: Boolean, type: Int) {

    }
}
