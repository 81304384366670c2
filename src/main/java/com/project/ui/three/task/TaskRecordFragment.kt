/*
 * Hosts two TaskRecordListFragment tabs, built with types 1 and 2, behind a navigator indicator
 * bound to a ViewPager. The right title action opens TaskListManagerFragment for a result with
 * request code 291. That result is passed on to the second tab so it can refresh.
 */
package com.project.ui.three.task

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabcommon.TabNavigatorAdapter

import kotlinx.android.synthetic.main.fragment_tab_switch.*

class TaskRecordFragment : BaseNormalFragment() {

    override fun getResourceId(): Int= R.layout.fragment_tab_switch

    private var mTitleDataList: ArrayList<String>? = null
    private var fragmentAdapter: BaseFragmentAdapter? = null


    override fun doLogicFunc() {
        setTitle("我的任务")
        setTitleRight("管理")

        initIndicatorData()
        // Only tv_right is registered for clicks, so onViewClicked can treat every click as the
        // manage action.
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_right))
    }

    private fun initIndicatorData() {
        // Titles are added in the same order as the fragments below, since the indicator and pager
        // pair them by index.
        mTitleDataList = ArrayList()
        mTitleDataList?.apply {
            add("我领取的")
        }
        mTitleDataList?.apply {
            add("我发布的")
        }

        val fragments = ArrayList<Fragment>()
        fragments.add(TaskRecordListFragment.instance(1))
        fragments.add(TaskRecordListFragment.instance(2))
        setIndicator()
        setFragment(fragments)
    }


    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = TabNavigatorAdapter()
        // The !! relies on initIndicatorData having filled the title list before this call.
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                pager.currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, pager)
    }

    private fun setFragment(fragment: ArrayList<Fragment>) {
        // The adapter is built once; later calls reuse it and replace its fragments instead.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // With only two pages, a limit of 2 keeps both pages alive while swiping, so neither tab
        // is rebuilt when the user moves away from it.
        pager.offscreenPageLimit = 2
        pager.adapter = fragmentAdapter
    }

    override fun onViewClicked(view: View) {
        startForResult(TaskListManagerFragment(), 291)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The manage screen deletes published tasks, so the "我发布的" page reloads on its result.
        (fragmentAdapter?.getItem(1) as? TaskRecordListFragment)?.onFragmentResult(requestCode, resultCode, data)
    }

}
