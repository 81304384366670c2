/*
 * Lists the stores in one category, whose id and title are passed as arguments by instance.
 * getExtrasData reads them back before setup. reqHttpData sends the page index, page size and id
 * to the presenter, and returnResult passes each page to the base list logic. Tapping a row opens
 * that store's food list. The type and banner callbacks are left empty.
 */
package com.project.ui.two

import android.os.Bundle
import com.project.R
import com.project.http.entity.ActivityInfoData
import com.project.http.entity.StoreInfoData
import com.project.http.entity.StoreTypeInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.StorePresenterImpl
import com.project.ui.two.food.FoodListFragment

/**
 * 商家
 */
class StoreListFragment : BaseListFragment<StoreInfoData, DeliverItemAdapter, Contract.StoreView, StorePresenterImpl>(),
    Contract.StoreView {
    companion object {
        private const val ID: String = "ID"
        private const val TITLE: String = "TITLE"

        /**
         * Creates the fragment with the arguments that getExtrasData reads back under the same ID
         * and TITLE keys.
         */
        fun instance(id: String, title: String): StoreListFragment {
            val fragment = StoreListFragment()
            val bundle = Bundle()
            bundle.putString(ID, id)
            bundle.putString(TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mId: String = ""

    private var mTitle: String = ""

    override fun getExtrasData(bundle: Bundle) {
        // A missing id becomes an empty string, and a missing title falls back to "店铺".
        mId = bundle.getString(ID, "")

        mTitle = bundle.getString(TITLE, "店铺")
    }

    override fun createPresenterInstance(): StorePresenterImpl {
        return StorePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): DeliverItemAdapter {
        return DeliverItemAdapter()
    }

    override fun reqHttpData() {
        // Paging comes from the base class fields, so each call asks for the page that mPageIndex
        // points at for this category id.
        mPresenter?.getList(mPageIndex, mPageSize, mId)

    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mTitle)

        // A row whose item is null opens the food list with an empty id.
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            start(FoodListFragment.instance(mCommonAdapter.data[position]?.id ?: ""))
        }
    }

    override fun returnResult(list: List<StoreInfoData>?) {
        doRightLogic(list)
    }

    /**
     * The store view contract requires this callback and bannerResult, but this screen does
     * nothing with type or banner data.
     */
    override fun returnTypeResult(list: List<StoreTypeInfoData>?) {

    }

    override fun bannerResult(data: List<ActivityInfoData>?) {

    }
}
