/*
 * Lists nearby users page by page, with a filter menu and a tap-through to each user's detail
 * screen. The base list fragment drives paging and calls reqHttpData, which passes the current
 * page and the type filter to the presenter. Results come back through returnResult to the base
 * class's doRightLogic. Choosing a filter changes type, rewinds the page and fetches again.
 */
package com.project.ui.three.imchat

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.widget.BottomDialogFragment
import com.project.R
import com.project.http.entity.UserInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.NearPresenterImpl
import kotlinx.android.synthetic.main.fragment_title_refresh_list.*

class NearListFragment : BaseListFragment<UserInfoData, NearItemAdapter, Contract.NearView, NearPresenterImpl>(),
        Contract.NearView {

    // Empty until a filter is chosen; after that it holds the chosen menu index as text.
    private var type: String = ""

    override fun createPresenterInstance(): NearPresenterImpl = NearPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun setLoadHolder() = configLoadSir(smartRefreshLayout!!, mLoadSir)

    override fun initAdapter(): NearItemAdapter = NearItemAdapter()

    override fun reqHttpData() {
        mPresenter?.getList(mPageIndex, mPageSize, type)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("附近的人")
        iv_right.visibility = View.GONE
        iv_right.setImageResource(R.mipmap.icon_more_white)
        attachClickListener(iv_right)

        mCommonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // The tapped position indexes the adapter's current data, so the detail screen
                // opens for the row as it is bound now.
                start(NearDetailFragment.instance(mCommonAdapter.data[position].id))
            }
        }
    }

    override fun returnResult(list: List<UserInfoData>?) {
        doRightLogic(list)
    }

    override fun onViewClicked(view: View) {
        val instance = BottomDialogFragment()
        instance.show(childFragmentManager, "choose emotion")
        val list = arrayListOf("只看女生", "只看男生", "查看全部", "附近打招呼的人")
        for (i in 0 until list.size) {
            // Each item's id is its index in list, which lets itemClick index list directly;
            // choosing the third item gives id 2.
            instance.addItem(i, (list[i]))
        }
        instance.setClickBack(object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                showToastMsg(list[itemId])
                // The chosen filter's index is sent as the list type
                type = itemId.toString()
                // Rewinding to the first page makes the filtered results start over instead of
                // continuing the old paging.
                mPageIndex = PAGE_START
                reqHttpData()
            }
        })
    }

    override fun returnDetail(data: UserInfoData?) {

    }

}
