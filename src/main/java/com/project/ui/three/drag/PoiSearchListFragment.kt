/*
 * Searches places in the current city by keyword and returns the chosen place's name to the
 * fragment that opened it. A keyword can come from the stored direction text on first load, from a
 * suggestion tap, from tv_right or from the keyboard action. Each of these goes through
 * gotoCheckContent to a city search, and the search's listener fills the list. After the
 * not-found, success and ambiguous outcomes, a fixed placeholder entry is kept at the top. Tapping
 * any row sends its name back and closes the fragment.
 */
package com.project.ui.three.drag

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.utils.EmptyUtils
import com.project.R
import com.project.http.DataCenter
import com.project.manager.BaseListFragment

class PoiSearchListFragment : BaseListFragment<PoiInfo, PoiItemAdapter, BaseView, BasePresenter<BaseView>>() {

    //Poi检索
    private lateinit var mPoiSearch: PoiSearch
    private lateinit var poiSuggestController: PoiSuggestController
    /**
     * This is the starting keyword, searched on the first page load before anything is typed.
     */
    private var searchKey: String = DataCenter.instance.cityDirec


    override fun createPresenterInstance(): Nothing? {
        return null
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

    override fun initAdapter(): PoiItemAdapter {
        return PoiItemAdapter()
    }

    override fun reqHttpData() {
        // Only the first page triggers a search, and the search always asks for page 0, so later
        // pages fetch nothing.
        if (mPageIndex == PAGE_START) {
            gotoCheckContent()
        }
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        view!!.findViewById<AutoCompleteTextView>(R.id.et_search).hint = "请输入地址"
        doRightLogic(null)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
        // initPoiSearch must run before any search, since mPoiSearch is lateinit and
        // gotoCheckContent reads it.
        initPoiSearch()
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle().apply {
                // The tapped row's name is returned under RESULT_DATA, including the placeholder's
                // name.
                putString("RESULT_DATA", mCommonAdapter.data[position].name)
            }
            setFragmentResult(RESULT_OK, bundle)
            pop()
        }
        // The keyboard's send or search action clicks tv_right, which runs onViewClicked through
        // the listener attached below.
        view!!.findViewById<AutoCompleteTextView>(R.id.et_search)!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH) {
                //点击确定btm
                view!!.findViewById<TextView>(R.id.tv_right).performClick()
            }
            // Returning false leaves the action unconsumed, so the default handling still runs.
            false
        }
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_right))

        // The keyboard is opened after a 2000 ms delay posted on this view.
        view!!.findViewById<TextView>(R.id.tv_right).postDelayed({
            showSoftInput(rootView)
        }, 2000)
    }

    /**
     * 检索模块
     */
    private fun initPoiSearch() {
        mPoiSearch = PoiSearch.newInstance()
        mPoiSearch.setOnGetPoiSearchResultListener(object : OnGetPoiSearchResultListener {
            override fun onGetPoiDetailResult(poiDetailResult: PoiDetailResult?) {

            }

            override fun onGetPoiResult(result: PoiResult?) {
                // A null or not-found result passes null to doRightLogic and then adds the
                // placeholder.
                if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    doRightLogic(null)
                    setNoPositionData()
                    return
                }
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                    doRightLogic(result.allPoi)
                    // Only page 0 is ever requested, so loading more is ended at once.
                    mCommonAdapter.loadMoreEnd()
                    setNoPositionData()
                    return
                }
                // Any error code besides these three leaves the list unchanged.
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
                    // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                    var strInfo = "在"
                    // Each city is followed by a comma, so cities A and B yield the prefix, then
                    // A, B, then the suffix.
                    for (cityInfo in result.suggestCityList) {
                        strInfo += cityInfo.city
                        strInfo += ","
                    }
                    strInfo += "找到结果"
                    showToastMsg(strInfo)
                    setNoPositionData()
                }
            }

            override fun onGetPoiDetailResult(poiDetailSearchResult: PoiDetailSearchResult?) {

            }

            override fun onGetPoiIndoorResult(poiIndoorResult: PoiIndoorResult?) {

            }
        })
        // Suggestions are bound to the search field for the current city, and picking one searches
        // it at once.
        poiSuggestController = PoiSuggestController(
            _mActivity,
            DataCenter.instance.cityName,
            view!!.findViewById<AutoCompleteTextView>(R.id.et_search)
        )
        poiSuggestController.setItemClickCallBack(object : PoiSuggestController.ItemClick {
            override fun itemResult(it: String) {
                searchKey = it
                gotoCheckContent()
            }
        })
    }

    private fun setNoPositionData() {
        // The placeholder is added at index 0 only when the list is empty or does not already
        // start with it. So [A, B] becomes [placeholder, A, B], and a second call changes nothing.
        if (!EmptyUtils.isNotEmpty(mCommonAdapter.data) ||
            (EmptyUtils.isNotEmpty(mCommonAdapter.data) && mCommonAdapter.data[0].name != "暂不显示"))
        {
            PoiInfo().run {
                name = "暂不显示"
                address = "在那遥远的地方"
                mCommonAdapter.addData(0, this)
            }
        }
    }

    /**
     * 去检索内容
     */
    private fun gotoCheckContent() {
        // An empty keyword skips the search and only ensures the placeholder.
        if (TextUtils.isEmpty(searchKey)) {
            setNoPositionData()
            return
        }
        mPoiSearch.searchInCity(PoiCitySearchOption().city(DataCenter.instance.cityName).keyword(searchKey).pageNum(0))
    }

    override fun onViewClicked(view: View) {
        // Reads the field's current text, so a click searches whatever is typed, even if it is
        // empty.
        searchKey = this.view!!.findViewById<AutoCompleteTextView>(R.id.et_search)!!.text.toString()
        gotoCheckContent()
    }
}
