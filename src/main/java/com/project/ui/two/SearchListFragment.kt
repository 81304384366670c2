/*
 * Shows stores that match the text typed into the search field. Every search goes through
 * gotoCheckContent, which reads the field and asks the presenter for a list only when the text is
 * not empty. A search can start from the keyboard's send or search action, from the right-hand
 * text view, or from the base class calling reqHttpData. The presenter answers through
 * returnResult, which hands the list to the base list logic. Tapping a row opens that store's food
 * list.
 */
package com.project.ui.two

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.project.R
import com.project.http.entity.StoreInfoData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SearchPresenterImpl
import com.project.ui.two.food.FoodListFragment

/**
 * 商家
 */
class SearchListFragment : BaseListFragment<StoreInfoData, DeliverItemAdapter, Contract.SearchView, SearchPresenterImpl>(),
    Contract.SearchView {
    override fun createPresenterInstance(): SearchPresenterImpl {
        return SearchPresenterImpl()
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        mImmersionBar.statusBarDarkFont(true).transparentStatusBar().init()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_search
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): DeliverItemAdapter {
        return DeliverItemAdapter()
    }

    override fun reqHttpData() {
        gotoCheckContent()
    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        // Hands the base list logic a null list before any search result exists.
        doRightLogic(null)

        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity,R.color.white))

        // The row position indexes straight into the adapter's current data, so a tap opens the
        // store shown at that position.
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            start(FoodListFragment.instance(mCommonAdapter.data[position].id))
        }

        val targetEdit = view!!.findViewById<AutoCompleteTextView>(R.id.et_search)!!
        targetEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH)
                gotoCheckContent()
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after the search starts.
            false
        }

        attachClickListener(view!!.findViewById<TextView>(R.id.tv_right))

        // Posted through the text view and delayed by 2000 ms, so the keyboard opens on rootView
        // only after the screen has been shown for a while.
        view!!.findViewById<TextView>(R.id.tv_right).postDelayed({ showSoftInput(rootView) }, 2000)
    }

    private fun gotoCheckContent() {
        val content = view!!.findViewById<AutoCompleteTextView>(R.id.et_search)!!.text.toString()

        // Blank input makes no request, so a refresh with an empty field leaves the list as it is.
        if (!TextUtils.isEmpty(content)) {
            mPresenter?.getList(content)
        }
    }

    override fun onViewClicked(view: View) {
        gotoCheckContent()
    }

    override fun returnResult(list: List<StoreInfoData>?) {
        doRightLogic(list)
    }
}
